/*
 * Builds a per-interval call report for one dialed number (DNIS) and leaves it in m_vAllDetails
 * for the caller to read. The constructor finds a pooled DataSource through JNDI and loads the
 * MySQL driver. buildGroupReportForDnis then takes a connection from that pool and runs an
 * agent-time query that creates one beanCallReportDetails per day and interval. A second, queue
 * query fills the queue counts and service factor of the matching entries. Both queries build the
 * same year-month-day|hour|interval key, which ties the two passes together, and the outcome is
 * reported as a status string rather than by throwing.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCallReport
{
   private Connection conn;
   /**
    * Pool found in the constructor; it stays null if the JNDI lookup fails, and
    * buildGroupReportForDnis then ends with "exception" because getConnection is called on a null
    * reference.
    */
   private DataSource m_ds = null;

   public String firstLoginTime = "";
   public String lastLogoutTime = "";
   public long tloginTime = 0;

   /**
    * Report output keyed by "year-month-day|hour|interval start", for example a key ending
    * "|10|10:30", with beanCallReportDetails values; it is cleared at the start of each report, so
    * it holds only the latest call's results.
    */
   public HashMap m_vAllDetails = new HashMap();


   /**
    * Keys in the order the agent-time query returned its rows, so a caller can walk m_vAllDetails
    * in that order; the queue query adds no keys.
    */
   public  Vector key_vector = new Vector();

   boolean DEBUG = true;

   /**
    * Failures in either step are only printed, so construction always completes and problems show
    * up later, when a connection is needed.
    */
   public beanCallReport() {
      try
      {

          Context init = new InitialContext();
          Context ctx = (Context)init.lookup("java:comp/env");
          if (ctx == null)
              throw new Exception("Boom - No Context");

          m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs");

         if(m_ds != null && DEBUG == true)
            System.out.println("Got Context");
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      try
      {
         // Registers the MySQL driver with DriverManager, which openConnection depends on.
         Class.forName ("com.mysql.jdbc.Driver").newInstance ();

      if(DEBUG == true)
         System.out.println("Creating a new instance of beanCallReport");
      }
        catch (ClassNotFoundException ee)
        {
            ee.printStackTrace();
        }
        catch (InstantiationException ef)
        {
            ef.printStackTrace();
        }
        catch (IllegalAccessException eg)
        {
            eg.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


   }
   /**
    * Only opens a direct connection as a connectivity check; no report is run.
    */
   public static void main (String [] args)
{
	beanCallReport callReport=new beanCallReport();

    callReport.openConnection();
}


   /**
    * Opens a DriverManager connection from the URL in the system property beanCallReport.url; on
    * failure the error is printed and conn keeps its previous value. buildGroupReportForDnis
    * replaces conn with a pooled connection, so the report does not use this one.
    */
   private void openConnection() {
      try
      {
         // connect to the database
         // by creating a database connection
         // The connection string is a setting: -DbeanCallReport.url=jdbc:mysql://host/db?user=...
         String cs = System.getProperty("beanCallReport.url");
         conn = DriverManager.getConnection(cs);


         if(DEBUG == true)
            System.out.println("Connection to reports_prd DB successfull");
      }
      catch(SQLException es)
      {
         es.printStackTrace();
      }
   }

   /**
    * Fills m_vAllDetails and key_vector for phoneNumber between startDate and endDate and returns
    * "success", "sqlException" or "exception". spacing chooses the interval width and must be
    * "15", "30" or "60"; any other value leaves the SQL without a mindate column, so the query
    * fails and "sqlException" is returned. The dates are bound as strings and compared with
    * event_time by MySQL.
    */
   public String buildGroupReportForDnis(String startDate, String endDate, String reportType, String spacing, String phoneNumber){


      if (DEBUG == true) {
         System.out.println("buildGroupReportForDnis :  phoneNumber["+phoneNumber+"] startDate[" + startDate + "] endDate["+endDate+"]");
      }

      long start = System.currentTimeMillis();
      // Results from a previous call are dropped before any query runs, even if this call later
      // fails.
      m_vAllDetails.clear();
	  beanCallReportDetails period = null;

	  String sret = "success";
      Statement stat = null;

      String lastLogout = "";
	  String callDate = "";
      String period_min="";
      String period_max="";
      String tempPeriod = "";
      String tempDay = "";

      long offered=0;
      long handled = 0;
      long talk_time = 0;
      double svl=0;

	  ResultSet rs = null;

      try
      {
                conn = m_ds.getConnection();

                 stat = conn.createStatement();

          if(stat == null) {
             if(DEBUG == true)
				System.out.println(" Stat is  null");
          }
          else {

	String sqlCmdDrop1 = " DROP TABLE IF EXISTS myTABLE1 ";
	String sqlCmdDrop2 = " DROP TABLE IF EXISTS myTABLE2 ";

	        key_vector.clear();

			String sqlCmd1 = " SELECT sum(t_login) as t_login, sum(t_in_call_inbound) as t_in_call_inbound, " ;
			sqlCmd1 += " sum(t_in_call_outbound) as t_in_call_outbound,sum(t_wait_for_next_call) as t_wait_for_next_call," ;
			sqlCmd1 += "  sum( t_wrap_up_in) as t_wrap_up_in, sum( t_wrap_up_out) as t_wrap_up_out," ;
			sqlCmd1 += " sum(t_hold) as t_hold , sum(t_not_ready) as t_not_ready, " ;
			sqlCmd1 += " DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd1 += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd1 += " DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd1 += " DATE_FORMAT(event_time,'%H') evhour, ";


			// Minutes are compared as two-digit text and each bucket includes its upper edge:
			// 10:37 gives mindate 10:30 with period_max '45', 10:15 falls in 10:00 with period_max
			// '15', and 10:50 gives 10:45 with period_max '00', which marks a roll into the next
			// hour.
			if(spacing.compareTo("15") == 0){
			    sqlCmd1 += " concat(date_format(event_time, '%H'), ':', if (date_format(";
			    sqlCmd1 += "  event_time, '%i') <= '15','00', (if(date_format(event_time, '%i') <='30','15',";
			    sqlCmd1 += "  ( if(date_format(event_time, '%i') <='45', '30','45'))" ;
			    sqlCmd1 += "    ))) ) as mindate, ";
			    sqlCmd1 += "if (date_format(event_time, '%i') <= '15','15',";
			    sqlCmd1 += "  (if(date_format(event_time, '%i') <='30','30',";
			    sqlCmd1 += "  ( if(date_format(event_time, '%i') <='45', '45','00'))" ;
			    sqlCmd1 += "    )) ) as period_max ";
			}
			// Half-hour buckets: minute 30 and above gives HH:30 with period_max '00', otherwise
			// HH:00 with period_max '30'.
			if(spacing.compareTo("30") == 0){
				sqlCmd1 += "  concat(date_format(event_time, '%H'), ':', if (date_format(";
				sqlCmd1 += "    event_time, '%i') >= '30','30','00')) as mindate, ";
				sqlCmd1 += " if (date_format(event_time, '%i') >= '30','00','30') as period_max";
			}
			// Hourly buckets need no period_max column; the end time is derived from evhour when
			// the rows are read.
			if(spacing.compareTo("60") == 0){
			    sqlCmd1 += "   concat(date_format(event_time, '%H'),':00') as mindate ";
			}

			sqlCmd1 += " FROM datamart_cmp_info_no_agg A use index(event_time,DNIS) where ";
			sqlCmd1 += " event_time >= ?" ;
			sqlCmd1 += " AND event_time <= ? ";
			sqlCmd1 += " AND DNIS = ? ";
			// Grouping on mindate without evhour is enough because mindate already starts with the
			// hour.
			sqlCmd1 += " GROUP BY evyear,evmonth, evday,mindate ";

			if (DEBUG == true)
			       System.out.println("\n sqlCmd1=["+sqlCmd1+"]");

			// bind the report parameters instead of inlining them in the query
			PreparedStatement pstat = conn.prepareStatement(sqlCmd1);
			// The plain Statement is closed and stat is pointed at the prepared one, so the
			// finally block closes whichever statement is current.
			stat.close();
			stat = pstat;
			pstat.setString(1, startDate);
			pstat.setString(2, endDate);
			pstat.setString(3, phoneNumber);
			rs = pstat.executeQuery();



			while(rs.next() ){

				// Built from the same columns the queue query returns, so the second pass can find
				// this entry; hour 10 with mindate 10:30 gives a key ending "|10|10:30".
				String key = rs.getString("evyear") +"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
				key += "|"+rs.getString("evhour")+"|"+rs.getString("mindate");


               System.out.println("\n key=["+key+"]" );


			    period = new beanCallReportDetails();
			    key_vector.addElement(key);
				period.timePeriod = rs.getString("evyear") +"-"+rs.getString("evmonth")+"-"+rs.getString("evday");

				period.period_min = rs.getString("mindate");

				// period_max '00' means the interval ends on the next hour, so evhour is
				// incremented: hour '10' becomes "11:00". parseInt drops leading zeros, so hour
				// '08' gives "9:00".
				if(spacing.compareTo("15") == 0){
				    if(rs.getString("period_max").compareTo("00") != 0 ){

				    period.period_max = rs.getString("evhour")+":"+rs.getString("period_max");
				    }else{
				    period.period_max = Long.toString(Integer.parseInt(rs.getString("evhour"))+1)+":"+rs.getString("period_max");
				    }
			    }
			    if(spacing.compareTo("30") == 0){
			      if(rs.getString("period_max").compareTo("00") != 0 ){

				    period.period_max = rs.getString("evhour")+":"+rs.getString("period_max");
				    }else{
				    period.period_max = Long.toString(Integer.parseInt(rs.getString("evhour"))+1)+":"+rs.getString("period_max");
				    }
			   }
				// Hourly intervals always end at the next hour, for example 10:00 to 11:00.
				if(spacing.compareTo("60") == 0){
				    period.period_max = Long.toString(Integer.parseInt(rs.getString("evhour"))+1)+":00";
			    }

				period.totalHoldTime = rs.getLong("t_hold");
				period.totalLoginTime = rs.getLong("t_login");
				period.totalNotReadyTime = rs.getLong("t_not_ready");
				period.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
				period.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
				period.totalWaitTime = rs.getLong("t_wait_for_next_call");
				// Inbound and outbound wrap-up are stored as one total.
				period.totalWrapUpTime = rs.getLong("t_wrap_up_in") + rs.getLong("t_wrap_up_out") ;

				System.out.println("\n totalTalkTimeInbound=["+Long.toString(period.totalTalkTimeInbound)+"]");

				// GROUP BY returns one row per day and interval, so each key is put once.
				m_vAllDetails.put(key,period);

			}

		    // Second pass over queue counts for the same number, range and buckets; it only
		    // updates entries that the first pass created.
		    String	sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime," ;
	        sqlCmd += " sum(nb_queued) as queued, sum(nb_distributed) as distributed,";
	        sqlCmd += " sum(nb_abandoned) as abondoned, ";
	        sqlCmd += " sum(nb_answth1) as nb_answth1, sum(nb_abandth2) as nb_abandth2, ";
	        sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
			if(spacing.compareTo("15") == 0){
			    sqlCmd += " concat(date_format(event_time, '%H'), ':', if (date_format(";
			    sqlCmd += "  event_time, '%i') <= '15','00', (if(date_format(event_time, '%i') <='30','15',";
			    sqlCmd += "  ( if(date_format(event_time, '%i') <='45', '30','45'))" ;
			    sqlCmd += "    ))) ) as mindate ";
			}
			if(spacing.compareTo("30") == 0){
			    sqlCmd += "  concat(date_format(event_time, '%H'), ':', if (date_format(";
			    sqlCmd += "    event_time, '%i') >= '30','30','00')) as mindate ";
			}
			if(spacing.compareTo("60") == 0){
			    sqlCmd += "   concat(date_format(event_time, '%H'),':00') as mindate ";
			}
			sqlCmd += " FROM datamart_queue_resume  use index(EVENT_TIME,DNIS) WHERE ";
			sqlCmd += " event_time ";
			sqlCmd += " >= ?";
			sqlCmd += " AND  event_time ";
			sqlCmd += "<= ? ";
			sqlCmd += " AND DNIS = ? ";

			sqlCmd += " GROUP BY evyear,evmonth, evday,mindate ";
			// The row order does not affect the result, because rows are matched to entries by
			// key, not by position.
			sqlCmd += " order by event_time";



			if (DEBUG == true)
			       System.out.println("\n sqlCmd=["+sqlCmd+"]");


		     pstat = conn.prepareStatement(sqlCmd);
		     // Closing the first prepared statement also closes its result set, which is no longer
		     // needed.
		     stat.close();
		     stat = pstat;
		     pstat.setString(1, startDate);
		     pstat.setString(2, endDate);
		     pstat.setString(3, phoneNumber);
		     rs = pstat.executeQuery();

				if ( rs == null) {
					if (DEBUG == true)
						System.out.println(" result is  NULL ");
				}
				while (rs.next()){
					String key = rs.getString("evyear") +"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
				    key += "|"+rs.getString("evhour")+"|"+rs.getString("mindate");



					System.out.println("\n key=["+key+"]");


					// Buckets with queue activity but no agent-time row have no entry and are
					// skipped, so they do not appear in the report.
					period = (beanCallReportDetails) m_vAllDetails.get(key);
                     if (period != null){
						period.queued = rs.getLong("queued");
						period.distibuted = rs.getLong("distributed");
						period.abandonned = rs.getLong("abondoned");
						period.nAnswTh1 = rs.getLong("nb_answth1");
                        period.nAbandTh2 = rs.getLong("nb_abandth2");

						// service factor = Answered Calls within Threshold1 / (Interacts Answered + Total Interact Aband - Interact Abandoned with Lag Time >= t2)
						if( period.distibuted + period.abandonned-period.nAbandTh2 > 0)
						{
							// Truncated to two decimals and stored without a percent sign:
							// nAnswTh1 8, distributed 9, abandoned 2 and nAbandTh2 1 give 8/10*100
							// = "80.00". When the denominator is 0 the field keeps its default
							// "0.00%".
							period.ServiceFactor = period.formatDecimalDouble(((double)(period.nAnswTh1) /(period.distibuted + period.abandonned-period.nAbandTh2))*100,2);
						}

                        System.out.println("\n distibuted: "+ Long.toString(period.distibuted) + " abandonned: " + Long.toString(period.abandonned) + " nAbandTh2: " + Long.toString(period.nAbandTh2) + " nAnswTh1: " + Long.toString(period.nAnswTh1));
					}
				}


				// On success, resources are closed and nulled here so the finally block finds
				// nothing left to close; after an exception the finally block closes them instead.
				rs.close();
				rs = null;
				// Close Connection since it is no longer
				// Need it...
                 stat.close();
                 stat= null;


                 conn.close();
                 conn= null;



           }

	  }
      catch(SQLException ee)
      {
         ee.printStackTrace();
		 // The finally block still runs before this return and closes whatever was opened.
		 sret="sqlException";

		  return sret;
      }catch(Exception ee)
      {
         ee.printStackTrace();
	       sret="exception";

		  return sret;
      }
      finally {
		 try{
			 if(rs != null){
				 rs.close();
			}

                if(stat != null){
             stat.close();
			}

                 if(conn != null){
			    conn.close();

			}


		 }catch(Exception ee){
			  ee.printStackTrace();

		 }

		   // Elapsed time is measured in milliseconds.
		   long elapsedTimeMillis = System.currentTimeMillis()-start;
        System.out.println("\n TIME to execute program: " + elapsedTimeMillis + " secondes");

	  }

	  return sret;

   }





}
