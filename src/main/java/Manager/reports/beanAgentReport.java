package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class holds per-call results in public fields. firstLoginTime, lastLogoutTime, tloginTime
 * and m_vAllDetails reflect the most recent build call.
 */
public class beanAgentReport {

	private java.sql.Connection					conn;
	private javax.sql.DataSource	m_ds				= null;
	public String									firstLoginTime	= "";
	public String									lastLogoutTime	= "";
	public long										tloginTime			= 0;
	public java.util.Vector							m_vAllDetails		= new java.util.Vector<>();
	public java.util.Vector							m_gAllDetails		= new java.util.Vector<>();
	public Vector									m_ListName			= new java.util.Vector<String>();

	boolean											DEBUG				= true;
	boolean											DEBUG_EXT			= false;

	/**
	 * Constructor 
	 **/
	public beanAgentReport() {
		// If the lookup fails, m_ds stays null and the failure is only printed. Later calls to
		// m_ds.getConnection() then throw a NullPointerException, which is caught by their
		// Exception handlers.
		try {
			javax.naming.Context ictx = new javax.naming.InitialContext();
			javax.naming.Context ctx = (javax.naming.Context) ictx.lookup("java:comp/env");
			if (ctx == null)
				throw new Exception("Boom - No Context");
			m_ds = (javax.sql.DataSource) ctx.lookup("jdbc/aheevaccs");
			if (m_ds != null && DEBUG)
				System.out.println("Got Context");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (DEBUG)
				System.out.println("Creating a new instance of beanAgentReport");
		} catch (ClassNotFoundException ee) {
			ee.printStackTrace();
		} catch (InstantiationException ef) {
			ef.printStackTrace();
		} catch (IllegalAccessException eg) {
			eg.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		new beanAgentReport();
	}

	private void openConnection() {
		try {
			String cs = "jdbc:mysql://192.168.10.207/reports_db?user=dbuser&password=YOUR_PASSWORD";

			// This sets the conn field. The query methods open their own local connection from
			// m_ds instead.
			conn = java.sql.DriverManager.getConnection(cs);
			if (DEBUG)
				System.out.println("Connection to reports_db DB successfull");
		} catch (java.sql.SQLException es) {
			es.printStackTrace();
		}
	}

	/**
	 * Find the first login time and the last event time of the agent for the period queried 
	 * @param agentId  The ID of the agent we want the times for
	 * @param startingDate  The starting Date of the period
	 * @param endDate  The end date of the period
	 **/
	public void buildFirstAndLastLoginTime(String agentId, String startingDate, String endDate) {
		java.sql.ResultSet rs = null;
		PreparedStatement stat = null;
		Connection conn = null;
		// A failed query leaves both times "unknown", not those of an earlier call.
		firstLoginTime = "unknown";
		lastLogoutTime = "unknown";
		// Open a database connection
		try {
			conn = m_ds.getConnection();
			// MIN and MAX without GROUP BY always return one row. When no event matches, both
			// values are NULL, and the null checks below turn them into "unknown".
			String sqlCmd = "SELECT min(firstLoginSTime) as firstLogin, max(previousEventSTime) as lastEvent";
			sqlCmd += " FROM datamart_tmp_event WHERE agent_id = ?";
			sqlCmd += " AND event_time >= ?";
			sqlCmd += " AND  event_time  <= ?";
			sqlCmd += "  + INTERVAL 1 DAY ";
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, agentId);
			stat.setString(2, startingDate);
			stat.setString(3, endDate);
			if (DEBUG_EXT)
				System.out.println("buildFirstAndLastLoginTime: sqlCmd [" + sqlCmd + "]");
			rs = stat.executeQuery();
			if (rs.next()) {
				firstLoginTime = rs.getString("firstLogin");
				lastLogoutTime = rs.getString("lastEvent");
				// Make sure the values are not null
				firstLoginTime = (firstLoginTime == null) ? "unknown" : firstLoginTime;
				lastLogoutTime = (lastLogoutTime == null) ? "unknown" : lastLogoutTime;
				if (DEBUG_EXT)
					System.out.println("buildFirstAndLastLoginTime:" + " firstLoginTime [" + firstLoginTime + "]" + "lastLogoutTime [" + lastLogoutTime + "]");
			} else {
				// No records for this user
				firstLoginTime = "unknown";
				lastLogoutTime = "unknown";
			}
			// Each reference is set to null once it is closed, so the finally block only closes
			// what an exception left open.
			rs.close();
			rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} catch (SQLException ee) {
			ee.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			try {
				if (stat != null)
					stat.close();
				if (rs != null)
					rs.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return a string containing the first login time for this user
	 **/
	public String getfirstLoginTime() {
		if (DEBUG)
			System.out.println("getfirstLoginTime : First login time [" + firstLoginTime + "]");
		return firstLoginTime;
	}

	/**
	 * @return a string containing the last logout time for this user
	 **/
	public String getLastLogoutTime() {
		if (DEBUG)
			System.out.println("getfirstLoginTime : Last logout time [" + lastLogoutTime + "]");
		return lastLogoutTime;
	}

	public String getAgentFullName(String agentid) {
		String fullName = "";
		Connection conn = null;
		PreparedStatement stat = null;
		java.sql.ResultSet rs = null;
		// Open a database connection
		try {
			conn = m_ds.getConnection();
			String sqlCmd = "SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, agentid);
			rs = stat.executeQuery();

			if (rs.next()) {
				String last_name = rs.getString("LAST_NAME");
				last_name = (last_name == null) ? "" : last_name;
				String first_name = rs.getString("FIRST_NAME");
				first_name = (first_name == null) ? "" : first_name;
				// The name is formatted as "Last, First". A NULL part becomes empty, for example a
				// missing first name gives "Last, ". The method returns "" when no person matches
				// or the query fails.
				fullName = last_name + ", " + first_name;
			}
			rs.close();
			rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} catch (SQLException ee) {
			ee.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			try {
				if (stat != null)
					stat.close();
				if (rs != null)
					rs.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fullName;
	}

	/**
	 * Build the Report for the period queried 
	 * @param agentId  The ID of the agent we want the report on
	 * @param reportType  "Daily", "Monthly" or "Yearly"
	 * @param startDate  The starting Date the report must contains
	 * @param endDate  The end date for the report must not go beyond this date
	 **/

	public String buildAgentReportForPeriod(String agentId, String reportType, String startDate, String endDate) {
		Connection conn = null;
		PreparedStatement stat = null;
		// Results from any earlier call are dropped even if this one fails. tloginTime is reset
		// for the same reason and accumulates t_login from every row added to a period.
		m_vAllDetails.clear();
		beanAgentDetails period = null;
		java.sql.ResultSet rs = null;
		tloginTime = 0;
		int tmonth = 0;
		int tyear = 0;
		String lastLogout = "";
		int k = 0;
		String sqlCmd = "";
		String sret = "success";

		String tempHour = "";
		String tempDay = "";
		String tempDayInMonth = "";
		String tempMonth = "";
		String tempYear = "";

		String previousEvent = "";
		long previousEventTime = 0;
		long lLoginTime = 0;
		long dlLoginTime = 0;
		boolean fGotLogin = false;
		boolean fGotLogout = false;

		// Set once the first event has been added to the current period
		boolean firstevent = true;

		if (DEBUG_EXT)
			System.out.println("buildAgentReportForPeriod:  Start");

		//********************************************************************************/
		//	Build the SQL Select Statement according to the report type						*/
		//********************************************************************************/
		if (reportType.compareTo("Daily") == 0) {
			sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd += "  n_login,  t_login,  n_logout,  t_logout,  n_in_call_inbound,";
			sqlCmd += "  t_in_call_inbound,  n_in_call_outbound,  t_in_call_outbound,";
			sqlCmd += "  n_not_ready,  t_not_ready, n_wait_for_next_call,  t_wait_for_next_call,";
			sqlCmd += "  n_ready,  t_ready,  n_wrap_up_in,  t_wrap_up_in, n_wrap_up_out,";
			sqlCmd += "  t_wrap_up_out,  n_hold,  t_hold,";
			sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
			sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";
			sqlCmd += " FROM datamart_cmp_info_no_agg A WHERE agent_id=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time  ";
			sqlCmd += " >=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time ";
			sqlCmd += " <=?";
			// The upper bound is endDate plus one day, and the comparison is inclusive. Rows up to
			// and including midnight after endDate are therefore selected. Monthly and Yearly
			// extend the bound by a month or a year instead.
			sqlCmd += " + INTERVAL 1 DAY  ";
			sqlCmd += "   ORDER BY lEventTime";
			// Only Daily refreshes firstLoginTime and lastLogoutTime. Other report types leave the
			// values from the previous call.
			buildFirstAndLastLoginTime(agentId, startDate, endDate);
		}

		if (reportType.compareTo("Monthly") == 0) {
			sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd += "  n_login,  t_login,  n_logout,  t_logout,  n_in_call_inbound,";
			sqlCmd += "  t_in_call_inbound,  n_in_call_outbound,  t_in_call_outbound,";
			sqlCmd += "  n_not_ready,  t_not_ready, n_wait_for_next_call,  t_wait_for_next_call,";
			sqlCmd += "  n_ready,  t_ready,  n_wrap_up_in,  t_wrap_up_in, n_wrap_up_out,";
			sqlCmd += "  t_wrap_up_out,  n_hold,  t_hold,";
			sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
			sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";
			sqlCmd += " FROM datamart_cmp_info_no_agg A WHERE agent_id=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time  ";
			sqlCmd += " >=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time ";
			sqlCmd += " <=?";
			sqlCmd += " + INTERVAL 1 MONTH  ";
			sqlCmd += "   ORDER BY lEventTime";
		}

		if (reportType.compareTo("Yearly") == 0) {

			sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd += "  n_login,  t_login,  n_logout,  t_logout,  n_in_call_inbound,";
			sqlCmd += "  t_in_call_inbound,  n_in_call_outbound,  t_in_call_outbound,";
			sqlCmd += "  n_not_ready,  t_not_ready, n_wait_for_next_call,  t_wait_for_next_call,";
			sqlCmd += "  n_ready,  t_ready,  n_wrap_up_in,  t_wrap_up_in, n_wrap_up_out,";
			sqlCmd += "  t_wrap_up_out,  n_hold,  t_hold,";
			sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
			sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";
			sqlCmd += " FROM datamart_cmp_info_no_agg A WHERE agent_id=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time  ";
			sqlCmd += " >=?";
			sqlCmd += " AND ";
			sqlCmd += "  event_time ";
			sqlCmd += " <=?";
			sqlCmd += " + INTERVAL 1 YEAR  ";
			sqlCmd += "   ORDER BY lEventTime";
		}
		// Open a database connection
		//********************************************************************************/
		//	Execute the SELECT statement created before			*/
		//********************************************************************************/
		try {
			conn = m_ds.getConnection();
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, agentId);
			stat.setString(2, startDate);
			stat.setString(3, endDate);
			rs = stat.executeQuery();
			if (stat != null && DEBUG_EXT)
				System.out.println("buildAgentReportForPeriod: Stat non null");
			if (rs == null && DEBUG_EXT)
				System.out.println("buildAgentReportForPeriod: result is  NULL ");
			if (DEBUG)
				System.out.println("buildAgentReportForPeriod : sqlCmd [" + sqlCmd + "]");
			//********************************************************************************/
			//	Parse all events returned by the SQL request				*/
			//********************************************************************************/
			while (rs.next()) {

				// getLong returns 0 for SQL NULL, so missing counters add nothing.
				long lEventTime = rs.getLong("lEventTime");
				String sEventTime = rs.getString("event_time");
				long n_login = rs.getLong("n_login");
				long t_login = rs.getLong("t_login");
				long n_logout = rs.getLong("n_logout");
				long t_logout = rs.getLong("t_logout");
				long n_in_call_inbound = rs.getLong("n_in_call_inbound");
				long t_in_call_inbound = rs.getLong("t_in_call_inbound");
				long n_in_call_outbound = rs.getLong("n_in_call_outbound");
				long t_in_call_outbound = rs.getLong("t_in_call_outbound");
				long n_ready = rs.getLong("n_ready");
				long t_ready = rs.getLong("t_ready");
				long n_not_ready = rs.getLong("n_not_ready");
				long t_not_ready = rs.getLong("t_not_ready");
				long n_wait_for_next_call = rs.getLong("n_wait_for_next_call");
				long t_wait_for_next_call = rs.getLong("t_wait_for_next_call");
				long n_wrap_up_in = rs.getLong("n_wrap_up_in");
				long t_wrap_up_in = rs.getLong("t_wrap_up_in");
				long n_wrap_up_out = rs.getLong("n_wrap_up_out");
				long t_wrap_up_out = rs.getLong("t_wrap_up_out");
				// Column labels are matched without regard to case, so the upper-case names select
				// n_hold and t_hold.
				long n_hold = rs.getLong("N_HOLD");
				long t_in_hold = rs.getLong("T_HOLD");

				// Add the value read to the current period counter
				//********************************************************************************/
				//	If this period has been build already, add the event to it		*/
				//********************************************************************************/
				// Rows are stamped at the end of their interval, so a row that closes a period goes
				// to the period that was current before it is read: for Daily a row stamped at
				// minute 00, for Monthly one stamped 00:00, for Yearly one stamped on the 1st at
				// 00:00. Every other row goes to the period it is stamped in, further down. The very
				// first row finds period null and is handled further down too.
				boolean closesPeriod = "00".equals(rs.getString("evmin"))
						&& ((reportType.compareTo("Daily") == 0) || ("00".equals(rs.getString("evhour")) && ((reportType.compareTo("Monthly") == 0) || "01".equals(rs.getString("evday")))));
				if (period != null) {
					if (closesPeriod) {
						period.n_login += n_login;
						period.n_NotReady += n_not_ready;
						period.n_Outbound += n_in_call_outbound;
						period.n_Inbound += n_in_call_inbound;
						period.n_Wait += n_wait_for_next_call;
						period.n_Wrap_up_in += n_wrap_up_in;
						period.n_Wrap_up_out += n_wrap_up_out;
						period.n_hold += n_hold;
						// Add the total time to this period total
						period.totalHoldTime += t_in_hold;
						period.totalLoginTime += t_login;
						period.totalNotReadyTime += t_not_ready;
						period.totalTalkTimeInbound += t_in_call_inbound;
						period.totalTalkTimeOutbound += t_in_call_outbound;
						period.totalWaitTime += t_wait_for_next_call;
						period.totalWrapUpTime += t_wrap_up_in;
						period.totalWrapUpTime += t_wrap_up_out;
						tloginTime += t_login;
						System.out.println("\n Period: " + period.time + " period.totalLoginTime:" + period.totalLoginTime);
					}
				}
				//********************************************************************************/
				//	if daily report, detect if this is a new hour or a new day		*/
				//********************************************************************************/
				if (reportType.compareTo("Daily") == 0) {
					if (DEBUG_EXT)
						System.out.println("buildAgentReportForPeriod: hour[" + rs.getString("evhour") + "] day[" + rs.getString("evday") + "] " + t_wait_for_next_call + "\n");
					// The temp values start empty and DATE_FORMAT never yields an empty string, so
					// the first row always opens a period. After that, a new period starts
					// whenever the hour or the day changes.
					if ((rs.getString("evhour").compareTo(tempHour) != 0) || (rs.getString("evday").compareTo(tempDay) != 0)) {
						period = new beanAgentDetails();
						m_vAllDetails.add(period);
						if ((rs.getString("evday").compareTo(tempDay)) != 0) {
							// The first hour of each day is labelled with the full date; later
							// hours get only the range. For example, evhour "09" gives "09h-10h",
							// and "23" gives "23h-24h".
							period.time = rs.getString("evyear") + "-" + rs.getString("evmonth") + "-" + rs.getString("evday") + " : " + rs.getString("evhour") + "h-"
									+ (Integer.parseInt(rs.getString("evhour")) + 1) + "h";
						} else {
							period.time = rs.getString("evhour") + "h-" + (Integer.parseInt(rs.getString("evhour")) + 1) + "h";
							System.out.println("\n Adding New hour: " + period.time + " tempHour:" + tempHour + " tempDay:" + tempDay + " period.totalLoginTime:" + period.totalLoginTime);
						}
						tempHour = rs.getString("evhour");
						tempDay = rs.getString("evday");
					}
				}

				if (reportType.compareTo("Monthly") == 0) {
					if (rs.getString("evmonth").compareTo(tempMonth) != 0) {
						tempMonth = rs.getString("evmonth");
					}
					// tempMonth has just been set to this row's month, so the month test always
					// holds and a new period starts whenever the day changes, across month
					// boundaries too.
					if ((rs.getString("evday").compareTo(tempDayInMonth) != 0) && (rs.getString("evmonth").compareTo(tempMonth) == 0)) {
						tempDayInMonth = rs.getString("evday");
						period = new beanAgentDetails();
						m_vAllDetails.add(period);
						period.time = rs.getString("evyear") + "-" + rs.getString("evmonth") + "-" + rs.getString("evday");
					}
				}

				if (reportType.compareTo("Yearly") == 0) {
					if (rs.getString("evyear").compareTo(tempYear) != 0) {
						tempYear = rs.getString("evyear");
					}

					// Yearly opens one period per change of month, labelled year-month.
					if ((rs.getString("evmonth").compareTo(tempMonth) != 0)) {
						tempMonth = rs.getString("evmonth");
						period = new beanAgentDetails();
						m_vAllDetails.add(period);
						period.time = rs.getString("evyear") + "-" + rs.getString("evmonth");
					}
				}

				// Rows that do not close a period are added here, after their period has been
				// chosen, and so is the first row, which has no earlier period to join. By this
				// point period is non-null because the first row always opens a period.
				if (firstevent || !closesPeriod) {
					firstevent = false;
					period.n_login += n_login;
					period.n_NotReady += n_not_ready;
					period.n_Outbound += n_in_call_outbound;
					period.n_Inbound += n_in_call_inbound;
					period.n_Wait += n_wait_for_next_call;
					period.n_Wrap_up_in += n_wrap_up_in;
					period.n_Wrap_up_out += n_wrap_up_out;
					period.n_hold += n_hold;
					// Add the total time to this period total
					period.totalHoldTime += t_in_hold;
					period.totalLoginTime += t_login;
					period.totalNotReadyTime += t_not_ready;
					period.totalTalkTimeInbound += t_in_call_inbound;
					period.totalTalkTimeOutbound += t_in_call_outbound;
					period.totalWaitTime += t_wait_for_next_call;
					period.totalWrapUpTime += t_wrap_up_in;
					period.totalWrapUpTime += t_wrap_up_out;
					tloginTime += t_login;
				}
			}
			rs.close();
			rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} catch (SQLException ee) {
			System.out.println("[agentReport] An error occurred : [" + ee.getMessage() + "]");
			sret = "sqlException";
		} catch (Exception ee) {
			ee.printStackTrace();
			sret = "exception";
		} finally {
			// Clean up
			try {
				if (stat != null)
					stat.close();
				if (rs != null)
					rs.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The result is "success", "sqlException" or "exception". m_vAllDetails holds only the
		// periods built before any failure.
		return sret;
	}
}
