/*
 * Builds per-time-zone call statistics from a calling-list table through a DataSource that the
 * constructor looks up over JNDI. Each build method takes a pooled connection into the shared conn
 * field, runs one grouped query and turns each row into a beanCallDetails of counts. It adds each
 * bean to a public Vector, closes what it opened and returns "succes", "sqlException" or
 * "exception". getListName fills m_ListName with a campaign's table names, which can then be
 * passed as callList. The constructor must have set m_ds first; if the lookup failed, the null
 * DataSource throws, and the build methods return "exception".
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCallDetailsReport {

	/**
	 * Shared by every method: each one overwrites it with a fresh connection and closes it before
	 * returning, so calls on one instance must not overlap.
	 */
	private Connection conn;
	/**
	 * Stays null if the JNDI lookup below fails, since that exception is only printed.
	 */
	private DataSource m_ds = null;
	public String firstLoginTime = "";
	public String lastLogoutTime = "";
	/**
	 * Results of buildCallDetailsReportForPeriod, one bean per time zone; cleared at the start of
	 * each call, so it holds only the latest run.
	 */
	public Vector m_vAllDetails = new Vector();
	/**
	 * Results of buildCallDetailsReportForRemainings, cleared at the start of each call in the
	 * same way.
	 */
	public Vector m_rAllDetails = new Vector();
	public Vector m_ListName = new Vector();
	
	/**
	 * Failures in either step are printed rather than thrown, so construction always succeeds even
	 * without a usable DataSource.
	 */
	public beanCallDetailsReport() {
		try {
			Context init = new InitialContext();
			Context ctx = (Context) init.lookup("java:comp/env");
			if (ctx == null) {
				throw new Exception("Boom - No Context");
			}
			m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs");
			if (m_ds != null) {
				System.out.println("Got Context");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new beanCallDetailsReport();
	}

	/**
	 * Opens a direct DriverManager connection into conn rather than a pooled one; a SQLException
	 * is only printed, leaving conn unchanged.
	 */
	private void openConnection() {
		try {
			String cs = "jdbc:mysql://203.0.113.10/callcenter_prd?user=dbuser&password=<password>";
			this.conn = DriverManager.getConnection(cs);
			System.out.println("Connection to callcenter_prd DB successfull");
		} catch (SQLException es) {
			es.printStackTrace();
		}
	}

	/**
	 * Returns a status string; the counts themselves are read from m_vAllDetails afterwards.
	 */
	public String buildCallDetailsReportForPeriod(String callList, String startDate,
			String endDate, String reportType){
		this.m_vAllDetails.clear();
		beanCallDetails period = null;
		Statement stat = null;
		Statement stat2 = null;
		String sRet = "succes";
		ResultSet rs = null;
		String tempDay = "";
		String tempMonth = "";
		String tempYear = "";
		
		System.out.println("debut generation requete");
		try {
			this.conn = m_ds.getConnection();
			stat = this.conn.createStatement();

			// The query groups the whole table by time_zone, giving one result row and one bean
			// per zone.
			String sqlCmd = " SELECT time_zone,";
			sqlCmd +=" count(attempts) as total_records,";
			sqlCmd +=" sum(if(RECORD_STATUS = 'Updated' and RECORD_TYPE = 'Campaign CallBack' and CALL_RESULT='Answered',1,0)) as callback,";
			sqlCmd +=" sum(if((RECORD_STATUS = 'Ready' or RECORD_STATUS = 'Retrieved')";
            sqlCmd +=" and DIAL_SCHED_TIME > date_format(CURDATE(),'%Y-%m-%d'),1,0)) as callback_Sched,";
            
			// COUNT skips NULLs, and "false or null" is NULL, so only rows with result_code 4 are
			// counted.
			sqlCmd +=" count(result_code='4' or null) as wrong_number,";
			sqlCmd +=" sum(if(result_code in (1,2) and REFUSAL_REASON_CODE in (1,2,3,4,5,6,7,8,11,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28),1,0)) as records_done,";
			sqlCmd +=" sum(if((result_code in (2,9)),1,0)) as not_satisfied_OrRefused,";
			
			sqlCmd +=" sum(if(result_code='3' and call_result='faxmodem',1,0)) as FAX_Modem,";
			sqlCmd +=" sum(if(result_code='3' and call_result='sit',1,0)) as sit";
			// The table name cannot be bound as a parameter, so it is backtick-quoted by
			// quoteTableName.
			sqlCmd +=" FROM " + quoteTableName(callList) + " GROUP BY  time_zone" ;
			
			
			System.out.println("\n" + sqlCmd);
			rs = stat.executeQuery(sqlCmd);

			System.out.println("Building reports for agent Group: " + callList
					+ " from " + startDate + " to " + endDate + "  "
					+ reportType);
			
			while (rs.next()) {

				
				// Each row gets a new bean whose fields start at zero or "", so the += below act
				// as plain assignments; a NULL time_zone is appended as the text "null".
				period = new beanCallDetails();
				
				period.TimeZone += rs.getString("time_zone");
				System.out.println(period.TimeZone);
				period.NbCallbacksSched += rs.getInt("callback_Sched");
				System.out.println(period.NbCallbacksSched);
				period.NbCallbacks += rs.getInt("callback");
				System.out.println(period.NbCallbacks);
				period.TotalRecords += rs.getInt("total_records");
				System.out.println(period.TotalRecords);
				period.NbWrongNumber += rs.getInt("wrong_number");
				System.out.println(period.NbWrongNumber);
				period.NbNotSatisfied += rs.getInt("not_satisfied_OrRefused");
				System.out.println(period.NbNotSatisfied);
				period.NbFax += rs.getInt("FAX_Modem");
				System.out.println(period.NbFax);
				period.NbSit += rs.getInt("sit");
				System.out.println(period.NbSit);
				period.NbRecordDone += rs.getInt("records_done");
				System.out.println("records_done");
				// For example, 100 records with 5 wrong numbers, 40 done, 2 fax and 3 SIT leave
				// 50; the not-satisfied count is not subtracted here.
				period.NbRemainingRecords  = period.TotalRecords
				-(period.NbWrongNumber 
				+ period.NbRecordDone + period.NbFax + period.NbSit);
				System.out.println(period.NbRemainingRecords);
			
			
				m_vAllDetails.add(period);
			}
			rs.close();
			stat.close();
			stat = null;
			
			
			// The finally block closes these again and swallows any exception, so the status set
			// above is the one returned.
			this.conn.close();
			System.out.println("\n size de mon this.m_vAllDetails -->" + this.m_vAllDetails.size());
		}

		
		catch (SQLException ee) {
			sRet = "sqlException";
			ee.printStackTrace();
		} catch (Exception e) {
			sRet = "exception";
			e.printStackTrace();
		} finally {
			// Closes what is still open; any exception here is swallowed, so the status set in
			// the try block is returned.
			try {
				if (rs != null) rs.close();
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
			}

		}

		return sRet;
	}

	/**
	 * Like the period report, but it keeps only calls at or after startDate and orders the zones
	 * by event time.
	 */
	public String buildCallDetailsReportForRemainings(String callList, String startDate, String endDate){
		this.m_rAllDetails.clear();
		beanCallDetails period = null;
		PreparedStatement stat = null;
		String sRet = "succes";
		ResultSet rs = null;
		String tempDay = "";
		String tempMonth = "";
		String tempYear = "";
		System.out.println("debut generation requete ");
		try {
			this.conn = m_ds.getConnection();
			String sqlCmd =	"SELECT UNIX_TIMESTAMP(call_time) lEventTime,time_zone,";
			sqlCmd +="count(attempts) as total_records,";		
			sqlCmd +="count(result_code='4' or null) as wrong_number,";		
			// This column uses the same condition as records_done in the period query, under the
			// not_satisfied_OrRefused name.
			sqlCmd +="sum(if(result_code in (1,2) and REFUSAL_REASON_CODE in (1,2,3,4,5,6,7,8,11,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28),1,0)) as not_satisfied_OrRefused,";		
			sqlCmd +="sum(if(result_code='3' and call_result='faxmodem',1,0)) as FAX_Modem,";		
			sqlCmd +="sum(if(result_code='3' and call_result='sit',1,0)) as sit,";		
			sqlCmd +="DATE_FORMAT(call_time,'%Y') year,";		
			sqlCmd +="DATE_FORMAT(call_time,'%m') month,";		
			sqlCmd +="DATE_FORMAT(call_time,'%d') day,";		
			sqlCmd +="DATE_FORMAT(call_time,'%H') hour ";		
			sqlCmd +="FROM " + quoteTableName(callList) + " WHERE ";		
			sqlCmd +="call_time >= ? ";		
			sqlCmd +="GROUP BY  time_zone ORDER BY lEventTime";
			stat = this.conn.prepareStatement(sqlCmd);
			// startDate is sent as a string and compared with call_time by MySQL.
			stat.setString(1, startDate);
			rs = stat.executeQuery();
			System.out.println("\n" + sqlCmd);


			while (rs.next()) {
				period = new beanCallDetails();
				/*
				 * Remaining records are reported per year and month.
				 */
				period.otherMonthYear = true;
				// A month of "03" becomes "MAR", so the label is the year, a dash and "MAR".
				period.timeYearly = rs.getString("year") + "-" + monthReturn(rs.getString("month"));
				period.TimeZone += rs.getString("time_zone");
				period.TotalRecords += rs.getInt("total_records");
				period.NbWrongNumber += rs.getInt("wrong_number");
				period.NbNotSatisfied += rs.getInt("not_satisfied_OrRefused");
				period.NbFax += rs.getInt("FAX_Modem");
				period.NbSit += rs.getInt("sit");
				// Here the not-satisfied count is subtracted: 100 total, 5 wrong, 30 not
				// satisfied, 2 fax and 3 SIT give 60.
				period.NbRemainingRecords  = period.TotalRecords-(period.NbWrongNumber +period.NbNotSatisfied + period.NbFax  + period.NbSit);
				System.out.println(period.NbRemainingRecords);
				this.m_rAllDetails.add(period);
				System.out.println("\n La size de mon this.m_rAllDetails -->" + this.m_rAllDetails.size());
				// After the loop these hold the day, month and year of the last row read.
				tempDay = rs.getString("day");
				tempMonth = rs.getString("month");
				tempYear = rs.getString("year");
			}
			System.out.println("\n La size de mon this.m_rAllDetails -->" + this.m_rAllDetails.size());
			rs.close();
			stat.close();
			stat = null;
			this.conn.close();
		}

		 catch (SQLException ee) {
			sRet = "sqlException";
			ee.printStackTrace();
		} 
		 catch (Exception e) {
			sRet = "exception";
			e.printStackTrace();
		} 
		finally {
			try {
				if (rs != null) rs.close();
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			} catch (Exception e){}
		}

		return sRet;
	}
	
	/**
	 * Fills m_ListName with the calling-list table names of the named campaign.
	 */
	public void getListName(String Campaign)
	{
		
		this.m_ListName.clear();
		PreparedStatement stat = null;
		
	
		try{
				
			this.conn = m_ds.getConnection();
		
			// Joins calling lists to campaigns on the campaign dbid and filters by the bound
			// campaign name.
			String sqlCmd = "SELECT table_name ";			
			sqlCmd += "FROM cfg_calling_list C1, cfg_campaign C2 WHERE ";
			sqlCmd += "C1.campaign_dbid = C2.dbid AND C2.name = ?";
			stat = this.conn.prepareStatement(sqlCmd);
			stat.setString(1, Campaign);
			ResultSet rs = stat.executeQuery();
			System.out.println("\n" + sqlCmd);
			while (rs.next()) {
				String tableName = rs.getString("table_name");		
				System.out.println(" table:  "+tableName + "\n");
				m_ListName.add(tableName);
			}
			rs.close();
			stat.close();
			this.conn.close();
		}
		catch (SQLException ee) {
			ee.printStackTrace();
		}
		catch (Exception ee){
			ee.printStackTrace();
		}
		finally {
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			} catch (Exception e){}
		}
	}
	
	/**
	 * Only exact two-digit strings "01" to "12" match; anything else, such as "1", returns "", and
	 * a null argument throws a NullPointerException.
	 */
	public String monthReturn(String month){
		String sMonth = "";
		if(month.compareTo("01") == 0) sMonth = "JAN";
	      if(month.compareTo("02") == 0) sMonth = "FEB";
	      if(month.compareTo("03") == 0) sMonth = "MAR";
	      if(month.compareTo("04") == 0) sMonth = "APR";
	      if(month.compareTo("05") == 0) sMonth = "MAY";
	      if(month.compareTo("06") == 0) sMonth = "JUN";
	      if(month.compareTo("07") == 0) sMonth = "JUL";
	      if(month.compareTo("08") == 0) sMonth = "AUG";
	      if(month.compareTo("09") == 0) sMonth = "SEP";
	      if(month.compareTo("10") == 0) sMonth = "OCT";
	      if(month.compareTo("11") == 0) sMonth = "NOV";
	      if(month.compareTo("12") == 0) sMonth = "DEC";
	      return sMonth;    		
	}
	/**
	 * Splits on dots, wraps each part in backticks and doubles any backtick inside it: "db.list"
	 * becomes `db`.`list` and "a`b" becomes `a``b`. The -1 limit keeps empty parts, so "a." gives
	 * `a`.``, and a null name becomes `null`.
	 */
	private static String quoteTableName(String name) {
		String[] parts = String.valueOf(name).split("\\.", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) sb.append('.');
			sb.append('`').append(parts[i].replace("`", "``")).append('`');
		}
		return sb.toString();
	}

	private void jbInit() throws Exception {
	}

}
