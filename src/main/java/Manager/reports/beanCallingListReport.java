/*
 * Builds outbound-dialing outcome reports from the datamart_cmp_call_list_resume table for one
 * calling list or one campaign, over a time range grouped by hour, day or month. The constructor
 * finds a DataSource through JNDI. Each report method takes a connection from it into the shared
 * conn field and runs one parameterised query. It turns each grouped row into a
 * beanCallingListDetails with a display label, outcome totals, total dials and hit rate, and
 * appends it to m_vAllDetails, which is cleared at the start of each call; callers read the rows
 * from that public Vector after checking the returned status string. getListName fills m_ListName
 * the same way with a campaign's table names, and monthReturn supplies the month labels used by
 * yearly reports.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCallingListReport {
	/**
	 * Reassigned by every method that queries the database; it is a field, not a per-call local.
	 */
	private Connection conn;
	/**
	 * Stays null if the lookup in the constructor fails; the later getConnection call then throws,
	 * and the report methods catch it and return "exception".
	 */
	private	DataSource m_ds 			=null;

	public String 		firstLoginTime = "";
	public String 		lastLogoutTime = "";

	/**
	 * Rows of the latest buildCallingListReportForPeriod or buildCampaignReportForPeriod call, one
	 * beanCallingListDetails per grouped row, in lEventTime order.
	 */
	public Vector m_vAllDetails  = new Vector();
	public Vector m_gAllDetails   = new Vector();
	/**
	 * Table names found by the latest getListName call.
	 */
	public Vector m_ListName      = new Vector();

	/**
	 * Resolves the environment naming context and then the jdbc/aheevaccs DataSource; any failure
	 * is only printed, so construction always completes, possibly with m_ds null.
	 */
	public beanCallingListReport() {
		try {
			Context init = new InitialContext();
            Context ctx = (Context) init.lookup("java:comp/env");
            if (ctx == null )
              throw new Exception("Boom - No Context");
            m_ds = (DataSource)  ctx.lookup ("jdbc/aheevaccs");
            if ( m_ds != null ){
              System.out.println("Got Context");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[])
    {
    }

	/**
	 * Opens a DriverManager connection into conn rather than using the DataSource; on SQLException
	 * conn keeps its prior value.
	 */
	private void openConnection(){
		try{
			String cs ="jdbc:mysql://192.168.10.207/reports_prd?user=report_user&password=CHANGE_ME";
			this.conn=DriverManager.getConnection(cs);
			System.out.println("Connection to reports_prd DB successfull");
		}catch(SQLException es){
			es.printStackTrace();
		}
	}

	/**
	 * Returns "succes" when the query and loop finish, "sqlException" on a database error and
	 * "exception" on any other error, such as a missing DataSource or an hour that fails to parse;
	 * m_vAllDetails then holds only the rows read before the failure.
	 */
	public String buildCallingListReportForPeriod(String callList,String startDate, String endDate,String reportType) {

		m_vAllDetails.clear();
		beanCallingListDetails period=null;
		PreparedStatement stat = null;
		String  sRet = "succes";
		ResultSet rs = null;
		String tempDay="";
		String tempMonth="";
		String tempYear="";

		try {
			conn = m_ds.getConnection();

			String sqlCmd="SELECT event_time, UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd+="sum(N_NO_ANSWER) as N_NO_ANSWER,sum(N_ANSWERED) as N_ANSWERED,";
			sqlCmd+=" sum(N_ANSWER_MACH) as N_ANSWER_MACH ,sum(N_BUSY) as N_BUSY,";
			sqlCmd+=" sum(N_SIT) as N_SIT,sum(N_ABANDONED) as N_ABANDONED ,";
			sqlCmd+="DATE_FORMAT(event_time,'%Y') year,";
			sqlCmd+="DATE_FORMAT(event_time,'%m') month,";
			sqlCmd+="DATE_FORMAT(event_time,'%d') day, ";
			sqlCmd+="DATE_FORMAT(event_time,'%H') hour ";
			sqlCmd+="FROM datamart_cmp_call_list_resume  WHERE ";
			sqlCmd+=" event_time "; sqlCmd+=" >=?";
			sqlCmd+=" AND  event_time ";sqlCmd+= "<=?";
			sqlCmd+="  AND LIST_NAME =  ?";
			
		    // Daily groups by hour, Monthly by day and Yearly by month; any other reportType adds
		    // no GROUP BY or ORDER BY, and the loop below then sets no time label.
		    if(reportType.compareTo("Daily")==0)
				sqlCmd+=" GROUP BY  year,month, day, hour ORDER BY lEventTime" ;
		    else if(reportType.compareTo("Monthly")==0)
				sqlCmd+=" GROUP BY  year, month, day ORDER BY lEventTime" ;
		    else if(reportType.compareTo("Yearly")==0)
				sqlCmd+=" GROUP BY  year, month  ORDER BY lEventTime" ;

			stat =conn.prepareStatement(sqlCmd);
			// Dates and the list name are bound as strings, so the dates must be in a form the
			// database can compare with event_time.
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, callList);
			rs = stat.executeQuery();
			System.out.println("\n"+sqlCmd);
			System.out.println("Building reports for agent Group: "+callList+" from "+startDate+" to "+endDate+"  "+reportType);
			while (rs.next()) {
				period = new beanCallingListDetails();

				// The date prefix appears only on the first row of a day: hour "09" on a day
				// already seen gives "09h-10h", while a new day gives year-month-day : 09h-10h.
				// Hour "23" yields "23h-24h".
				if(reportType.compareTo("Daily")==0){
					if( rs.getString("day").compareTo(tempDay) == 0  &&
						rs.getString("month").compareTo(tempMonth) == 0 &&
						rs.getString("year").compareTo(tempYear) ==0 )
						period.time= rs.getString("hour")+"h-"+(Integer.parseInt(rs.getString("hour"))+1)+"h";
					else
						period.time= rs.getString("year")+"-"+rs.getString("month")+"-"+rs.getString("day")+" : " +rs.getString("hour")+"h-"+(Integer.parseInt(rs.getString("hour"))+1)+"h";
				}
				// otherMonthYear marks the first row of each month, including the very first row,
				// because the remembered date parts start empty.
				if(reportType.compareTo("Monthly")==0){
					if( rs.getString("month").compareTo(tempMonth) != 0 ||
						rs.getString("year").compareTo(tempYear) !=0 )
							period.otherMonthYear=true;

					period.time= rs.getString("year")+"-"+rs.getString("month")+"-"+rs.getString("day");
				}
				// Rows are labelled year-MMM through monthReturn, so month "03" becomes year-MAR;
				// otherMonthYear marks the first row of each year.
				if(reportType.compareTo("Yearly")==0){
					if(	rs.getString("year").compareTo(tempYear) !=0 )
							period.otherMonthYear=true;
	
					period.time= rs.getString("year")+"-"+monthReturn(rs.getString("month"));
				}
				
				// Each count is added to the new object's starting value; NbDials is the total of
				// all six outcome counts.
				period.NbNoAnswer		+=	rs.getInt("N_NO_ANSWER");
				period.NbAnswered		+=	rs.getInt("N_ANSWERED");
				period.NbAnswerMachine	+=	rs.getInt("N_ANSWER_MACH");
				period.NbSit			+=	rs.getInt("N_SIT");
				period.NbBusy 			+=	rs.getInt("N_BUSY");
				period.NbAbandoned		+=	rs.getInt("N_ABANDONED");
				period.NbDials 	    	 = period.NbNoAnswer + period.NbAnswered + period.NbAnswerMachine+period.NbSit+period.NbBusy+period.NbAbandoned;

				// With no answered calls HitRate keeps the new object's value; otherwise it is
				// answered over dials as a percentage, e.g. 2 of 3 gives 66.666...
				if(period.NbAnswered>0)
					period.HitRate= (double)period.NbAnswered/period.NbDials*100;
				
				// keep at most 6 characters of the rate
				StringBuffer hit=new StringBuffer(Double.toString(period.HitRate));
				// Text longer than 7 characters is cut to its first 6, so 66.66666666666667
				// becomes 66.666, while "12.3456" has 7 and stays whole.
				if(hit.length()>7) period.HitRate=Double.parseDouble(hit.substring(0,6));
								
				m_vAllDetails.add(period);
				// Remembers this row's date parts so the next row can tell whether it starts a new
				// day, month or year.
				tempDay=rs.getString("day");
				tempMonth=rs.getString("month");
				tempYear=rs.getString("year");

			}

			rs.close();
			stat.close();
			stat=null;
			conn.close();
		}
		catch(SQLException ee){
			sRet="sqlException";	
			ee.printStackTrace();
		}
		catch(Exception e){
			sRet="exception";
			e.printStackTrace();
		}
		finally {
            // After the normal path this closes everything a second time. After an early failure
            // rs or stat may be null and is skipped. Any exception is ignored.
            try {
				if (rs != null) rs.close();
                if (stat != null) stat.close();
                if (conn != null) conn.close();
			}
            catch (Exception ee){}
		}

     	return sRet;
	}

	/**
	 * Same query, labels, totals and return values as buildCallingListReportForPeriod, but
	 * filtered on CAMPAIGN_NAME, so all of the campaign's calling lists are summed together within
	 * each group.
	 */
	public String buildCampaignReportForPeriod(String Campaign,String startDate, String endDate,String reportType) {
		m_vAllDetails.clear();
		beanCallingListDetails period=null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		String  sRet = "succes";
		String tempDay="";
		String tempMonth="";
		String tempYear="";

		try {
			conn = m_ds.getConnection();

			String sqlCmd="SELECT event_time, UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd+="SUM(N_NO_ANSWER) AS N_NO_ANSWER, SUM(N_ANSWERED) AS N_ANSWERED,";
			sqlCmd+="SUM(N_ANSWER_MACH) AS N_ANSWER_MACH, SUM(N_BUSY) AS N_BUSY,";
			sqlCmd+="SUM(N_SIT) AS N_SIT, SUM(N_ABANDONED) AS N_ABANDONED,";
			sqlCmd+="DATE_FORMAT(event_time,'%Y') year,";
			sqlCmd+="DATE_FORMAT(event_time,'%m') month,";
			sqlCmd+="DATE_FORMAT(event_time,'%d') day, ";
			sqlCmd+="DATE_FORMAT(event_time,'%H') hour ";
			sqlCmd+="FROM datamart_cmp_call_list_resume  WHERE ";
			sqlCmd+=" event_time "; sqlCmd+=" >=?";
			sqlCmd+=" AND  event_time ";sqlCmd+="<=?";
			sqlCmd+=" AND CAMPAIGN_NAME = ?";
		    if(reportType.compareTo("Daily")==0)
				sqlCmd+=" GROUP BY year, month, day, hour ORDER BY lEventTime" ;
			else if(reportType.compareTo("Monthly")==0)
				sqlCmd+=" GROUP BY year, month, day ORDER BY lEventTime" ;
		    else if(reportType.compareTo("Yearly")==0)
				sqlCmd+=" GROUP BY  year, month  ORDER BY lEventTime" ;

			stat =conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, Campaign);
			rs = stat.executeQuery();
			System.out.println("\n"+sqlCmd);
			System.out.println("Building reports for agent Group: "+Campaign+" from "+startDate+" to "+endDate+"  "+reportType);
			while (rs.next()) {
				period = new beanCallingListDetails();
				if(reportType.compareTo("Daily")==0){
					if( rs.getString("day").compareTo(tempDay) == 0  &&
						rs.getString("month").compareTo(tempMonth) == 0 &&
						rs.getString("year").compareTo(tempYear) ==0 )
						period.time= rs.getString("hour")+"h-"+(Integer.parseInt(rs.getString("hour"))+1)+"h";
					else
						period.time= rs.getString("year")+"-"+rs.getString("month")+"-"+rs.getString("day")+" : " +rs.getString("hour")+"h-"+(Integer.parseInt(rs.getString("hour"))+1)+"h";
				}
				if(reportType.compareTo("Monthly")==0){
					if( rs.getString("month").compareTo(tempMonth) != 0 ||
						rs.getString("year").compareTo(tempYear) !=0 )
							period.otherMonthYear=true;

					period.time= rs.getString("year")+"-"+rs.getString("month")+"-"+rs.getString("day");
				}
				if(reportType.compareTo("Yearly")==0){
					if(	rs.getString("year").compareTo(tempYear) !=0 )
							period.otherMonthYear=true;
							
					period.time= rs.getString("year")+"-"+monthReturn(rs.getString("month"));
				}
				
				period.NbNoAnswer		+=	rs.getInt("N_NO_ANSWER");
				period.NbAnswered		+=	rs.getInt("N_ANSWERED");
				period.NbAnswerMachine	+=	rs.getInt("N_ANSWER_MACH");
				period.NbSit			+=	rs.getInt("N_SIT");
				period.NbBusy 			+=	rs.getInt("N_BUSY");
				period.NbAbandoned		+=	rs.getInt("N_ABANDONED");
				period.NbDials 	    	 = period.NbNoAnswer + period.NbAnswered + period.NbAnswerMachine+period.NbSit+period.NbBusy+period.NbAbandoned;

				if(period.NbAnswered>0)
					period.HitRate= (double)period.NbAnswered/period.NbDials*100;
				
				// keep at most 6 characters of the rate
				StringBuffer hit=new StringBuffer(Double.toString(period.HitRate));
				if(hit.length()>7) period.HitRate=Double.parseDouble(hit.substring(0,6));
								
				m_vAllDetails.add(period);
				tempDay=rs.getString("day");
				tempMonth=rs.getString("month");
				tempYear=rs.getString("year");

			}

			rs.close();
			stat.close();
			stat=null;
			conn.close();
		}
		catch(SQLException ee){
			sRet="sqlException";	
			ee.printStackTrace();
		}
		catch(Exception ee){
			sRet="exception";	
			ee.printStackTrace();
		}
		finally {
            try {
				if (rs != null) rs.close();
                if (stat != null) stat.close();
                if (conn != null) conn.close();
			}
            catch (Exception ee){}
		}

     	return sRet;
	}

	/**
	 * Collects the table_name of every calling list tied to the named campaign into m_ListName.
	 */
	public void getListName(String Campaign) {
		
		// Cleared first, so a campaign with no lists, or a failure before any row is read, leaves
		// it empty.
		m_ListName.clear();
		PreparedStatement stat = null;

		try {
			conn = m_ds.getConnection();

			String sqlCmd="SELECT table_name ";
			// Joins each calling list to its campaign through campaign_dbid; if several campaigns
			// share the name, lists from all of them are returned.
			sqlCmd+="FROM cfg_calling_list C1, cfg_campaign C2 WHERE ";
			sqlCmd+="C1.campaign_dbid = C2.dbid AND C2.name = ?";

			stat =conn.prepareStatement(sqlCmd);
			stat.setString(1, Campaign);
			ResultSet rs = stat.executeQuery();
			System.out.println("\n"+sqlCmd);

			while (rs.next()) {
				
				String tableName=rs.getString("table_name");			
				System.out.println(" table: "+" "+tableName+"\n");
				m_ListName.add(tableName);
			}
			
			rs.close();
			stat.close();
			conn.close();
		}
		catch(SQLException ee){
			ee.printStackTrace();
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
		finally {
            try {
				if (stat != null) stat.close();
                if (conn != null) conn.close();
			}
            catch (Exception ee){}
		}
	}

	/**
	 * Maps a two-digit month from "01" to "12" to a three-letter upper-case name; anything else,
	 * including "1" without the leading zero, returns an empty string.
	 */
	public String monthReturn(String month) {

		String sMonth="";

		if(month.compareTo("01")==0) sMonth="JAN";
		if(month.compareTo("02")==0) sMonth="FEB";
		if(month.compareTo("03")==0) sMonth="MAR";
		if(month.compareTo("04")==0) sMonth="APR";
		if(month.compareTo("05")==0) sMonth="MAY";
		if(month.compareTo("06")==0) sMonth="JUN";
		if(month.compareTo("07")==0) sMonth="JUL";
		if(month.compareTo("08")==0) sMonth="AUG";
		if(month.compareTo("09")==0) sMonth="SEP";
		if(month.compareTo("10")==0) sMonth="OCT";
		if(month.compareTo("11")==0) sMonth="NOV";
		if(month.compareTo("12")==0) sMonth="DEC";

		return sMonth;
	}
}
