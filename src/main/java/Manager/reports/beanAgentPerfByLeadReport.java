/*
 * Builds a per-agent performance summary for one team over a Daily, Monthly or Yearly window and
 * exposes it as a sorted vector. The constructor resolves the pooled DataSource.
 * buildAgentPerformanceGrpReportForPeriod then takes a connection from it and rebuilds a session
 * temporary table from three unioned per-agent aggregates: call statistics, scheduled WORK time,
 * and adherence yes/no counts. It collapses that table to one row per login_id and turns each row
 * into a beanAgentPerfByLeaderDetails in m_vAllDetails. m_vAllDetails holds a complete, sorted
 * result only when the build returns "success", and the conn field is shared by openConnection and
 * the build method.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanAgentPerfByLeadReport  {

    /**
     * Shared by openConnection and the build method; the build method replaces it with a
     * connection from m_ds and sets it back to null once it has closed it on success.
     */
    private Connection conn;
    /**
     * Stays null if the JNDI lookup in the constructor fails; the build method then fails on
     * m_ds.getConnection() with a NullPointerException and returns "exception".
     */
    private DataSource m_ds = null;
    public String firstLoginTime = "";
    public String lastLogoutTime = "";
    public long tloginTime = 0;

    /**
     * Result of the last build: cleared at the start of each call, filled with one detail object
     * per agent and sorted at the end; after a failure it may hold the rows read before the error,
     * not yet sorted.
     */
    public Vector m_vAllDetails = new Vector();
    public Vector m_gAllDetails = new Vector();
    public Vector m_ListName = new Vector();

    /**
     * Both setup steps only print the stack trace on failure, so construction does not throw when
     * the lookup or the driver load fails.
     */
    public beanAgentPerfByLeadReport() {

        try {
            Context init = new InitialContext();
            Context ctx = (Context) init.lookup("java:comp/env");
            if (ctx == null) {
                throw new Exception("Boom - No Context");
            }
            // The name is resolved relative to java:comp/env, so the container must bind a
            // resource reference named jdbc/aheevaccs.
            m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs");

            if (m_ds != null) {
                System.out.println("Got Context");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Loading the driver class runs its static initialiser, which registers it with
        // DriverManager; openConnection depends on that registration, while the DataSource path
        // does not.
        try {
            // Load MySQL Driver
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            System.out.println("Creating a new instance of beanAgentPerfByLeadReport");
        }
        catch (ClassNotFoundException ee) {
            ee.printStackTrace();
        }
        catch (InstantiationException ef) {
            ef.printStackTrace();
        }
        catch (IllegalAccessException eg) {
            eg.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create connection
     */

    private void openConnection() {

        // Opens a direct DriverManager connection into the conn field, bypassing the pooled
        // DataSource; on SQLException the trace is printed and conn keeps whatever value it had
        // before.
        try {
            // Create a connection to the database
            String cs = "jdbc:mysql://192.168.10.207/callcenter_prd?user=report_user&password=CHANGE_ME";
            conn = DriverManager.getConnection(cs);
            System.out.println("Connection to callcenter_prd DB successfull");
        }
        catch (SQLException es) {
            es.printStackTrace();
        }
    }

    /**
     *  Building Agent Performance Report for date period
     * @param teamDbid String Team Leader dbid  
     * @param startDate String
     * @param endDate  String
     * @param reportType String
     */
    public String buildAgentPerformanceGrpReportForPeriod(String teamDbid, String startDate, String endDate, String reportType) {

    	// Clearing first keeps rows from an earlier call out of this result. The method returns
    	// "success", "sqlException" when a JDBC call fails, or "exception" for any other error,
    	// such as a null reportType or a missing DataSource.
    	m_vAllDetails.clear();
        String sret = "success";
        beanAgentPerfByLeaderDetails period = null;

        Statement stat = null;
        Statement stat1 = null;
        PreparedStatement stat2 = null;

        ResultSet rs1 = null;
        ResultSet rs2 = null;
        int tyear = 0;
        int tmonth = 0;
        String sqlDrop = null;
        String sqlView = null;
        String sqlCmd = null;
        String sqlCmd_01 = null;
        String sqlCmd_02 = null;
        String sqlCmd_03 = null;
        String tableName = null;
        String previousEvent = "";
        long previousEventTime = 0;
        long lLoginTime = 0;
        long dlLoginTime = 0;
        boolean fGotLogin = false;
        boolean fGotLogout = false;
        // Values bound to the placeholders of sqlView, in order of appearance
        Vector<String> params = new Vector<>();

        try {

            // Taken from the pooled DataSource rather than openConnection; this overwrites the
            // conn field, which is closed at the end of the call.
            conn = m_ds.getConnection();

            stat = conn.createStatement();
            stat1 = conn.createStatement();

            // A MySQL temporary table belongs to its session and lives on while a pooled
            // connection is reused, so dropping it first keeps the CREATE from failing with "table
            // already exists".
            sqlDrop = "DROP TABLE IF EXISTS PERFTABLE";

            // A CREATE ... AS SELECT over three UNIONed SELECTs, each yielding 25 columns in the
            // same order; UNION matches columns by position, so the aliases of this first SELECT
            // name the table's columns.
            sqlView =  " CREATE TEMPORARY TABLE PERFTABLE as";

            sqlView += " SELECT sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
            sqlView += " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";                                                                      
            sqlView += " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in,  "; 
            sqlView += " sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
            sqlView += " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer, "; 
            sqlView +=  " sum(t_two_step_transfer)as t_two_step_transfer, ";
            sqlView +=  " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready, P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,0 as activity_time,0 as n_yes, 0 as n_no ";
            sqlView= sqlView+ " FROM datamart_cmp_info_no_agg A, cfg_person P, wfm_team_agents T where ";

            // Each recognised reportType adds a lower bound at the start date and an inclusive
            // upper bound at the end date plus one period, so a Daily report with equal start and
            // end covers that whole day. If reportType matches none of the three, no date clause
            // is added, the WHERE begins with AND, and the statement fails, giving "sqlException".
            if(reportType.compareTo("Daily") == 0)
            {
                sqlView += " event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND event_time ";
                sqlView +=  "<= ? + INTERVAL 1 DAY ";
                params.add(endDate);
            }
            else if(reportType.compareTo("Monthly") == 0)
            {
                sqlView += " event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND event_time ";
                sqlView +=  "<= ? + INTERVAL 1 MONTH ";
                params.add(endDate);

            }
            else if(reportType.compareTo("Yearly") == 0)
            {
                sqlView += "  event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND  event_time ";
                sqlView +=  "<= ? + INTERVAL 1 YEAR ";
                params.add(endDate);
            }
            // params must receive values in exactly the order the ? marks appear: start, end, team
            // for each of the three parts, nine in all.
            sqlView +=  " AND A.AGENT_ID = P.LOGIN_ID AND P.DBID = T.agent_dbid AND T.TEAM_DBID = ?" ;
            params.add(teamDbid);
            sqlView +=  " GROUP BY P.LOGIN_ID";

            sqlView +=" UNION ";
 // Build from wfm_details
            sqlView +=" SELECT  0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
            // UNIX_TIMESTAMP differences are in seconds; a WORK entry from 09:00 to 10:30 adds
            // 5400 to activity_time.
            sqlView += " login_id,P.last_name,P.first_name,sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as ACTIVITY_TIME,0 as n_yes,0 as n_no "; 
            sqlView +=" FROM `wfm_details` W, `cfg_person` P,wfm_team_agents T  where ";

            if(reportType.compareTo("Daily") == 0)
            {
                sqlView += " start_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                // The bounds apply to start_time and end_time, so only WORK entries lying wholly
                // inside the window are counted.
                sqlView +=  " AND  end_time ";
                sqlView +=  "<= ? + INTERVAL 1 DAY ";
                params.add(endDate);
            }
            else if(reportType.compareTo("Monthly") == 0)
            {
                sqlView += "  start_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND  end_time ";
                sqlView +=  "<= ? + INTERVAL 1 MONTH ";
                params.add(endDate);

            }
            else if(reportType.compareTo("Yearly") == 0)
            {
                sqlView += "  start_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND  end_time ";
                sqlView +=  "<= ? + INTERVAL 1 YEAR ";
                params.add(endDate);
            }

            sqlView +=  " AND   W.agent_dbid = P.dbid AND P.DBID = T.agent_dbid AND T.TEAM_DBID = ?" ;
            params.add(teamDbid);
            sqlView += " and activity_type = 'WORK' GROUP BY P.LOGIN_ID " ;

            // Plain UNION drops duplicate rows; rows from different parts differ in their nonzero
            // columns, and two all-zero rows for one agent merge into one, which leaves the later
            // sums unchanged.
            sqlView += " UNION ";

 // Build from 'datamart_adherence_details'
            sqlView += " SELECT  0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            sqlView += " P.login_id, P.last_name,P.first_name,0, sum(n_yes) as n_yes,";
            sqlView += " sum(n_no) as n_no from `datamart_adherence_details` D,`cfg_person` P, wfm_team_agents T where ";

            if(reportType.compareTo("Daily") == 0)
            {
                sqlView += " event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND event_time ";
                sqlView +=  "<= ? + INTERVAL 1 DAY ";
                params.add(endDate);
            }
            else if(reportType.compareTo("Monthly") == 0)
            {
                sqlView += " event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND event_time ";
                sqlView +=  "<= ? + INTERVAL 1 MONTH ";
                params.add(endDate);

            }
            else if(reportType.compareTo("Yearly") == 0)
            {
                sqlView += "  event_time ";
                sqlView +=  " >= ?";
                params.add(startDate);
                sqlView +=  " AND  event_time ";
                sqlView +=  "<= ? + INTERVAL 1 YEAR ";
                params.add(endDate);
            }

            sqlView +=  " AND   D.agent_dbid = P.dbid AND P.dbid = T.agent_dbid AND T.TEAM_DBID = ?" ;
            params.add(teamDbid);
            sqlView += " GROUP BY D.LOGIN_ID " ;

            // Prints the SQL with its ? placeholders; the bound values do not appear in the log.
            System.out.println("\n"+sqlView);


            // An agent can have up to three rows in PERFTABLE, one per part; summing again by
            // login_id merges them, so a row with t_login 3600 and one with activity_time 5400
            // become one row carrying both.
            sqlCmd =  " SELECT login_id,last_name ,first_name ,sum(activity_time) as activity_time,";
            sqlCmd += " sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound, sum(n_in_call_outbound) as n_in_call_outbound,";
            sqlCmd += " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound ," ;
            sqlCmd += " sum(n_wait_for_next_call) as n_wait_for_next_call,sum(t_wait_for_next_call) as t_wait_for_next_call , sum(n_wrap_up_in) as n_wrap_up_in,";
            sqlCmd += " sum(t_wrap_up_in) as t_wrap_up_in, sum(n_wrap_up_out) as n_wrap_up_out, sum(t_wrap_up_out) as t_wrap_up_out,";
            sqlCmd += " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer, sum(t_two_step_transfer) as t_two_step_transfer, " ;
            sqlCmd += " sum(n_hold) as n_hold,sum(t_hold) as t_hold, sum(n_not_ready) as n_not_ready,sum(t_not_ready) as t_not_ready, sum(n_yes) as n_yes,sum(n_no) as n_no  FROM  PERFTABLE ";
            sqlCmd += " GROUP BY login_id ";

                        // The order is required: drop, then create and fill the table, then query
                        // it. The temporary table is visible only on this connection, so the
                        // SELECT must run on the same conn after the CREATE.
                        stat1.executeUpdate(sqlDrop);

                        stat2 = conn.prepareStatement(sqlView);
                        // JDBC parameter indexes start at 1, hence i + 1.
                        for (int i = 0; i < params.size(); i++) {
                            stat2.setString(i + 1, params.get(i));
                        }
                        stat2.executeUpdate();

            System.out.println("\n"+sqlCmd);
            ResultSet rs =  stat.executeQuery(sqlCmd);


            System.out.println("Building agent performance for team leader: " + teamDbid + " from " + startDate +" to "+endDate +"  " + reportType);
            int k=0;
            String tempDay= "";
            String tempAgtId = "";
            String tempDayInMonth = "";
            String tempMonth = "";
            String tempYear = "";
            long d_sales = 0;
            long m_sales = 0;
            long y_sales = 0;
            long n_hold = 0;
            long t_hold = 0;
            long n_not_ready = 0;
            long t_not_ready = 0;
            long n_yes = 0;
            long n_no = 0;

            while(rs.next()){

                String agtID = rs.getString("login_id");
				String agt_lastname = rs.getString("last_name");
				String agt_firstname = rs.getString("first_name");

                long t_login = rs.getLong("t_login");

                long n_in_call_inbound = rs.getLong("n_in_call_inbound");
                long n_in_call_outbound = rs.getLong("n_in_call_outbound");

                long t_in_call_inbound = rs.getLong("t_in_call_inbound");
                long t_in_call_outbound = rs.getLong("t_in_call_outbound");
                long n_wait_for_next_call = rs.getLong("n_wait_for_next_call");
                long t_wait_for_next_call = rs.getLong("t_wait_for_next_call");

				long n_wrap_up_in = rs.getLong("n_wrap_up_in");
				long t_wrap_up_in = rs.getLong("t_wrap_up_in");

				long n_wrap_up_out = rs.getLong("n_wrap_up_out");
				long t_wrap_up_out = rs.getLong("t_wrap_up_out");

				long activity_time = rs.getLong("activity_time");

                long n_single_transfer = rs.getLong("n_single_transfer");
                long t_single_transfer = rs.getLong("t_single_transfer");
                long n_two_step_transfer = rs.getLong("n_two_step_transfer");
                long t_two_step_transfer = rs.getLong("t_two_step_transfer");
                 // Declared outside the loop, but overwritten for every row before use.
                 t_hold = rs.getLong("t_hold");
                 n_hold = rs.getLong("n_hold");
                 n_not_ready = rs.getLong("n_not_ready");
                 t_not_ready = rs.getLong("t_not_ready");
                 n_yes = rs.getLong("n_yes");
                 n_no = rs.getLong("n_no");

                // Create an Object to handle all the params for the period
                period= new beanAgentPerfByLeaderDetails();

                // Add the Object to a vector
                m_vAllDetails.add(period);
		     // The object is added before its fields are set; the vector holds the same reference,
		     // so the values assigned below appear in m_vAllDetails.
		     period.agentLastName = agt_lastname;
                // Last name, a comma, then first name, with no space.
                period.agentFullName = agt_lastname+","+agt_firstname;
                period.agentId = agtID;

                period.totalLoginTime = t_login;


                    // The summed WORK seconds from wfm_details.
                    period.Scheduled = activity_time;

                period.n_Inbound = n_in_call_inbound;
                period.n_Outbound = n_in_call_outbound;
                period.totalTalkTimeInbound = t_in_call_inbound;
                period.totalTalkTimeOutbound =  t_in_call_outbound;
			    period.n_WrapUpIn = n_wrap_up_in;
			    period.t_WrapUpIn =  t_wrap_up_in;
                period.n_WrapUpOut = n_wrap_up_out;
                period.t_WrapUpOut =  t_wrap_up_out;

                period.TotalWaittingTime = t_wait_for_next_call;
                period.n_single_transfer = n_single_transfer;
                period.t_single_transfer = t_single_transfer ;
                period.n_two_step_transfer = n_two_step_transfer;
                period.t_two_step_transfer = t_two_step_transfer;

                period.t_hold = t_hold;
                period.n_hold = n_hold;
                period.n_Not_Ready = n_not_ready;
                period.t_Not_Ready = t_not_ready;
                period.n_yes = n_yes;
                period.n_no = n_no;

            }

            // Collections.sort orders the detail objects by their class's compareTo and needs them
            // to be mutually Comparable; otherwise it throws ClassCastException, which is reported
            // as "exception".
            Collections.sort(m_vAllDetails);

            rs.close();
            if(rs2 != null)
                rs2.close();
            // Each resource is closed and set to null so the finally block does not close it
            // again; after an earlier exception, the finally block closes whichever are still
            // open.
            stat.close();
            stat=null;
            stat1.close();
            stat1 = null;
            stat2.close();
            stat2 = null;
            conn.close();
            conn=null;

        }
        catch(SQLException ee) {
            sret = "sqlException";
            ee.printStackTrace();
        }
        catch (Exception ee) {
            sret = "exception";
            ee.printStackTrace();

        }
        finally {
            // Errors while closing are only printed and never change the returned status.
            try {
                if (stat != null) {
                    stat.close();
                }
                if (stat1 != null) {
                    stat1.close();
                }
                if (stat2 != null) {
                    stat2.close();
                }
                if (conn != null) {
                    conn.close();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sret;
    }

}
