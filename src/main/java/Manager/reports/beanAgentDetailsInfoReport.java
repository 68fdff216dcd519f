/*
 * Builds an agent activity report over a date range using connections from a JNDI DataSource found
 * by the constructor. Each build method opens its own connection, runs its queries, and leaves its
 * results in public fields, which callers read afterwards. buildAgentDetailsInfosForPeriod fills
 * Detail_vector with one row per period, fills the login totals, the adherence counts and the
 * scheduled work time, and then calls buildFirstAndLastLoginTime. BuildNotReadyReasonForPeriod and
 * beanAgentDetailsGettingNameNrr fill the not-ready-reason structures. The report types "Daily",
 * "Monthly" and "Yearly" group the data by hour, by day or by month. Every method reuses the conn
 * field, so calls on one instance must run one at a time.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/*
 * Contains detailed Infos of an Agent
 */
public class beanAgentDetailsInfoReport {

    /**
     * Every query method sets this from m_ds and closes it before it returns. It is a field rather
     * than a local, so overlapping calls on the same instance would overwrite each other's
     * connection.
     */
    private Connection conn;
    /**
     * Set once by the constructor. If the lookup fails it stays null, and each later getConnection
     * call throws a NullPointerException, which the calling method's catch (Exception) block
     * handles.
     */
    private DataSource m_ds = null;
    /**
     * Total seconds of WORK activity from wfm_details, set by buildAgentDetailsInfosForPeriod. It
     * stays 0 when no activity row matches.
     */
    public long Scheduled = 0;
    /**
     * Sum of adherence "yes" marks. Like n_no, it is reset to 0 on each call and stays 0 when no
     * adherence row exists.
     */
    public int n_yes = 0;
    public int n_no = 0;
    /**
     * Filled by buildFirstAndLastLoginTime with the raw string from the database.
     */
    public String firstLoginTime = "";
    public String lastLogoutTime = "";
    /**
     * Reset to 0 at the start of buildAgentDetailsInfosForPeriod and then accumulated across every
     * returned period row.
     */
    public long tloginTime = 0;
    public int nloginTime = 0;
    /**
     * When true, the SQL text and progress messages are printed to standard output.
     */
    boolean DEBUG_EXT = true;
    /**
     * buildAgentDetailsInfosForPeriod declares a local with the same name, so the rows it builds
     * go into Detail_vector and this field keeps its initial empty object.
     */
    public beanAgentGlobalInfo detailsInfo = new beanAgentGlobalInfo();
    /**
     * Holds one beanAgentGlobalInfo per grouped period, in the ORDER BY lEventTime order of the
     * query. It is cleared at the start of each buildAgentDetailsInfosForPeriod call.
     */
    public Vector Detail_vector = new Vector();
    /**
     * Holds the reason names as Strings, sorted by the query and with an empty reason shown as "No
     * reason".
     */
    public Vector m_vAllNRR = new Vector();

    /**
     * Totals for one reason within one period: nrrtime is the summed t_not_ready and nrrcount is
     * the summed n_not_ready. It is a non-static inner class, so each instance belongs to a report
     * object.
     */
    public class nrrdata {
        public String nrrname;
        public long nrrtime;
        public long nrrcount;
    }
    /**
     * Maps a key made of the period plus the reason name to its nrrdata entry, as built in
     * BuildNotReadyReasonForPeriod.
     */
    public HashMap mapNrr = new HashMap();

    /** Creates a new instance of beanAgentDetailReport */
    public beanAgentDetailsInfoReport() {

        // Any failure in the lookup is printed and swallowed, so construction always completes,
        // possibly with m_ds still null.
        try {
            Context init = new InitialContext();
            // Resolves the component environment naming context, then finds the pool under it as
            // jdbc/aheevaccs.
            Context ctx = (Context) init.lookup("java:comp/env");
            if (ctx == null) {
                throw new Exception("Boom - No Context");
            }
            m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs");
            if (m_ds != null && DEBUG_EXT) {
                System.out.println("Got Context");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loading the MySQL driver class registers it with DriverManager. Errors are printed
            // and construction carries on.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            if (DEBUG_EXT) {
                System.out.println("Creating a new instance of beanAgentDetailReport");
            }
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

    /**
     * Runs only the constructor, which exercises the JNDI lookup and the driver loading. No query
     * is run.
     */
    public static void main(String[] args) {
        new beanAgentDetailsInfoReport();
    }

    /**
     * Sets firstLoginTime to the earliest firstLoginSTime and lastLogoutTime to the latest logout
     * time for the agent, over the inclusive range startingDate to endDate. It runs two queries,
     * one after the other, on one connection.
     */
    public void buildFirstAndLastLoginTime(String agentId, String reportType,
            String startingDate, String endDate) {
        PreparedStatement stat = null;
        ResultSet rs = null;
        this.conn = null;
        String sqlCmd = "";
        String interval = "";


        if (reportType.compareTo("Daily") == 0) {
            interval = "INTERVAL 1 DAY";
        }
        if (reportType.compareTo("Monthly") == 0) {
            interval = "INTERVAL 1 MONTH";
        }
        if (reportType.compareTo("Yearly") == 0) {
            interval = "INTERVAL 1 YEAR";
        }
        // A failed query leaves both times "unknown", not those of an earlier call.
        firstLoginTime = "unknown";
        lastLogoutTime = "unknown";
        try {
            conn = m_ds.getConnection();

            // MIN over the matching event rows. An aggregate without GROUP BY returns one row,
            // whose value is NULL when no row matches, and that NULL becomes "unknown" below.
            sqlCmd = "SELECT min(firstLoginSTime) as firstLogin FROM datamart_tmp_event use index(event_time,agent_id) ";
            sqlCmd += "WHERE agent_id = ?";
            sqlCmd += " AND event_time >= ?";
            sqlCmd += " AND  event_time  <= ?";
            sqlCmd += "  ";

            if (DEBUG_EXT) {
                System.out.println("buildFirstAndLastLoginTime sqlCmd first login-----" + sqlCmd);
            }

            stat = conn.prepareStatement(sqlCmd);
            // Placeholders are bound in order: agent, start, end. The dates are passed as strings
            // and compared by the database against event_time.
            stat.setString(1, agentId);
            stat.setString(2, startingDate);
            stat.setString(3, endDate);
            rs = stat.executeQuery();
            if (rs.next()) {
                firstLoginTime = rs.getString("firstLogin");
                firstLoginTime = (firstLoginTime == null) ? "unknown"
						: firstLoginTime;
            } else {
                firstLoginTime = "unknown";
            }
            // Takes the latest previousEventSTime among the rows whose previous event was a
            // logout, which gives the time of the last logout in the range.
            sqlCmd = "SELECT max(previousEventSTime) as lastEvent FROM datamart_tmp_event use index(event_time,agent_id) ";
            sqlCmd += "WHERE agent_id = ?";
            sqlCmd += " AND event_time >= ?";
            sqlCmd += " AND  event_time  <= ?";
            sqlCmd += "  ";
            // LIKE with no wildcard matches only the value LOGOUT, as an equality would under the
            // column's collation.
            sqlCmd += " AND previousEvent LIKE 'LOGOUT' ";

            if (DEBUG_EXT) {
                System.out.println("buildFirstAndLastLoginTime sqlCmd last logout -----" + sqlCmd);
            }

            // The first result set and statement are closed before the second query reuses the
            // variables.
            rs.close();
            stat.close();
            stat = conn.prepareStatement(sqlCmd);
            stat.setString(1, agentId);
            stat.setString(2, startingDate);
            stat.setString(3, endDate);
            rs = stat.executeQuery();
            if (rs.next()) {
                lastLogoutTime = rs.getString("lastEvent");
                lastLogoutTime = (lastLogoutTime == null) ? "unknown"
						: lastLogoutTime;
            } else {
                firstLoginTime = "unknown";
            }
            // On success every handle is nulled, so the finally block finds nothing left to close.
            // After an exception it closes whatever is still open.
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
                if (stat != null) {
                    stat.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }
    public String getfirstLoginTime() {
        return firstLoginTime;
    }
    public String getLastLogoutTime() {
        return lastLogoutTime;
    }
    /**
     * Maps a two-digit month string to a three-letter upper-case name. For example, "07" gives
     * "JUL", while "7" or "13" match no branch and give "".
     */
    public String monthReturn(String month) {
        String sMonth = "";
        if (month.compareTo("01") == 0) {
            sMonth = "JAN";
        }
        if (month.compareTo("02") == 0) {
            sMonth = "FEB";
        }
        if (month.compareTo("03") == 0) {
            sMonth = "MAR";
        }
        if (month.compareTo("04") == 0) {
            sMonth = "APR";
        }
        if (month.compareTo("05") == 0) {
            sMonth = "MAY";
        }
        if (month.compareTo("06") == 0) {
            sMonth = "JUN";
        }
        if (month.compareTo("07") == 0) {
            sMonth = "JUL";
        }
        if (month.compareTo("08") == 0) {
            sMonth = "AUG";
        }
        if (month.compareTo("09") == 0) {
            sMonth = "SEP";
        }
        if (month.compareTo("10") == 0) {
            sMonth = "OCT";
        }
        if (month.compareTo("11") == 0) {
            sMonth = "NOV";
        }
        if (month.compareTo("12") == 0) {
            sMonth = "DEC";
        }

        return sMonth;
    }
    /**
     * Returns "last, first" for the first cfg_person row whose LOGIN_ID equals agentid. A missing
     * name part becomes "", so a null FIRST_NAME yields "Last, ". No row, or any error, returns
     * "".
     */
    public String getAgentFullName(String agentid) {

        String fullName = "";
        this.conn = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        String sqlCmd = "";

        try {

            conn = m_ds.getConnection();

            sqlCmd = "SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";

            stat = conn.prepareStatement(sqlCmd);
            stat.setString(1, agentid);
            rs = stat.executeQuery();

            if (rs.next()) {
                String last_name = rs.getString("LAST_NAME");
                last_name = (last_name == null) ? "" : last_name;
                String first_name = rs.getString("FIRST_NAME");

                first_name = (first_name == null) ? "" : first_name;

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
                if (stat != null) {
                    stat.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fullName;
    }
    /**
     * Clears m_vAllNRR and refills it with each distinct not-ready reason that has positive time
     * for the agent in the range. It returns "Succes", "SQLException" or "Exception". After a
     * failure, the list keeps whatever was added before the error.
     */
    public String beanAgentDetailsGettingNameNrr(String agentId, String reportType,
            String startingDate, String endDate) {
        m_vAllNRR.clear();
        String nrr_Name = "";
        String retour = "Succes";
        PreparedStatement stat = null;
        ResultSet rs = null;
        String sqlCmd = "";
        String interval = "";
        try {
            conn = m_ds.getConnection();


            if (reportType.compareTo("Daily") == 0) {
                interval = "INTERVAL 1 DAY";
            }
            if (reportType.compareTo("Monthly") == 0) {
                interval = "INTERVAL 1 MONTH";
            }
            if (reportType.compareTo("Yearly") == 0) {
                interval = "INTERVAL 1 YEAR";
            }
            // DISTINCT and ORDER BY run on the raw column, so an empty reason is one entry and
            // sorts before the named ones before it is renamed.
            sqlCmd = "select distinct(not_ready_reason) as name from datamart_not_ready_reason use index(event_time,agent_id)";
            sqlCmd += " WHERE AGENT_ID  = ?";
            sqlCmd += " AND event_time ";
            sqlCmd += " >=?";
            sqlCmd += " AND event_time ";
            sqlCmd += "<=? and  t_not_ready >0 ";
            sqlCmd += " order by not_ready_reason";
            stat = conn.prepareStatement(sqlCmd);
            if (stat != null) {
                stat.setString(1, agentId);
                stat.setString(2, startingDate);
                stat.setString(3, endDate);
            }
            rs = stat.executeQuery();
            while (rs.next()) {
                nrr_Name = rs.getString("name");
                // A null reason would throw here on compareTo and end the loop through the
                // Exception handler.
                if (nrr_Name.compareTo("") == 0) {
                    nrr_Name = "No reason";
                }
                m_vAllNRR.add(nrr_Name);
            }
            rs.close();
            rs = null;
            stat.close();
            stat = null;
            conn.close();
            conn = null;
        } catch (SQLException ee) {
            ee.printStackTrace();
            retour = "SQLException";
            System.out.println("\n Error java.sql.SQLException ..");
        } catch (Exception ee) {
            ee.printStackTrace();
            retour = "Exception";
            System.out.println("\n Error Exception ..");
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return retour;
    }


    /**
     * Sums not-ready time and count per period and reason into mapNrr, which is cleared first. The
     * period is an hour for Daily, a day for Monthly and a month for Yearly. It returns "success",
     * "sqlException" or "exception". After a failure, mapNrr keeps the entries built before the
     * error.
     */
    public String BuildNotReadyReasonForPeriod(String agentId, String reportType,String startingDate, String endDate) {
        // declaration of local variables
        conn = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        String sqlCmd = "";
        String interval = "";
        String groupBy = "";
        String selection = "";
        String tempDay = "";
        String tempHour = "";
        String tempDayInMonth = "";
        String tempMonth = "";
        String tempYear = "";
        String previousEvent = "";
        String key = "";
        String sret = "success";
        nrrdata tmpNrrElt;
        mapNrr.clear();

        try {
            conn = m_ds.getConnection();

            // Each grouped row carries the summed time and count for one reason within one period.
            selection = " sum(t_not_ready) as t_not_ready, sum(n_not_ready) as n_not_ready, not_ready_reason, ";

            // Any other reportType leaves groupBy empty here, and key stays "" in the loop below.
            if (reportType.compareTo("Daily") == 0) {
                interval = " INTERVAL 1 DAY ";
                groupBy = " GROUP BY  evyear,evmonth,evday, evhour, not_ready_reason ORDER BY lEventTime";
            } else if (reportType.compareTo("Monthly") == 0) {
                interval = " INTERVAL 1 MONTH ";
                groupBy = " GROUP BY  evyear,evmonth,evday, not_ready_reason ORDER BY lEventTime ";
            }
            if (reportType.compareTo("Yearly") == 0) {
                interval = " INTERVAL 1 YEAR ";
                groupBy = " GROUP BY  evyear,evmonth, not_ready_reason ORDER BY lEventTime ";
            }

            // lEventTime is the epoch-seconds value of event_time, used only for ordering. The
            // DATE_FORMAT columns give the zero-padded parts that form the keys.
            sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime, ";

            sqlCmd += selection;
            sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
            sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
            sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
            sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
            sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";


            sqlCmd += " from datamart_not_ready_reason use index(event_time,agent_id)  WHERE ";
            sqlCmd += " event_time ";

            sqlCmd += " >=?";
            sqlCmd += " AND  event_time ";
            sqlCmd += "<=? ";
            sqlCmd += " AND AGENT_ID = ?";
            sqlCmd += " and  t_not_ready >0";
            sqlCmd += groupBy;
            stat = conn.prepareStatement(sqlCmd);
            // This query binds the dates first and the agent last, the reverse of the other
            // queries, to match the order of its placeholders.
            stat.setString(1, startingDate);
            stat.setString(2, endDate);
            stat.setString(3, agentId);
            rs = stat.executeQuery();


            if (DEBUG_EXT) {
                System.out.println("sqlCmd NRR : ---\n" + sqlCmd);
            }

            while (rs.next()) {

                long t_not_ready = rs.getLong("t_not_ready");

                long n_not_ready = rs.getLong("n_not_ready");
                String not_ready_reason = rs.getString("not_ready_reason");
                // An empty reason is stored as "No reason", so its key and name match the labels
                // from beanAgentDetailsGettingNameNrr.
                if (not_ready_reason.compareTo("") == 0) {
                    not_ready_reason = "No reason";
                }

                String evhour = rs.getString("evhour");
                String evday = rs.getString("evday");
                String evmonth = rs.getString("evmonth");
                String evyear = rs.getString("evyear");

                // The key repeats the SQL grouping. For a Daily row, for example, it is
                // year-month-day-hour-reason, where the hour is zero-padded such as "09".
                if (reportType.compareTo("Daily") == 0) {
                    key = evyear + "-" + evmonth + "-" + evday + "-" + evhour + "-" + not_ready_reason;
                }
                if (reportType.compareTo("Monthly") == 0) {
                    key = evyear + "-" + evmonth + "-" + evday + "-" + not_ready_reason;
                }
                if (reportType.compareTo("Yearly") == 0) {
                    key = evyear + "-" + evmonth + "-" + not_ready_reason;
                }
                // If a key repeats, the values add up. For example, times 120 and 60 with counts 1
                // and 2 merge into nrrtime 180 and nrrcount 3.
                tmpNrrElt =(nrrdata)mapNrr.get(key);
                if (tmpNrrElt != null) {
                    tmpNrrElt.nrrtime += t_not_ready;
                    tmpNrrElt.nrrcount += n_not_ready;

                } else {
                    tmpNrrElt = new nrrdata();
                    tmpNrrElt.nrrtime = t_not_ready;
                    tmpNrrElt.nrrcount = n_not_ready;
                    tmpNrrElt.nrrname = not_ready_reason;
                    mapNrr.put(key, tmpNrrElt);

                }
            }
            rs.close();
            rs = null;
            stat.close();
            stat = null;
            conn.close();
            conn = null;
        } catch (SQLException ee) {
            sret = "sqlException";
            ee.printStackTrace();
            System.out.println("\n Error java.sql.SQLException ..");
        } catch (Exception ee) {
            sret = "exception";
            ee.printStackTrace();
            System.out.println("\n Error Exception ..");
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return sret;

    }
    /**
     * Resets all result fields, then builds one beanAgentGlobalInfo per period, reads the
     * adherence counts and the scheduled work time, and finally fills the first-login and
     * last-logout times. It returns "success", "sqlException" or "exception".
     */
    public String buildAgentDetailsInfosForPeriod(String agentId,
            String reportType, String startDate, String endDate) {
        PreparedStatement stat = null;
        Statement stat2 = null;
        Statement stat3 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        String sret = "success";
        String sqlCmd1 = null;
        String sqlCmd2 = null;
        String sqlCmd3 = null;
        String interval = "";
        // Clearing these first means a failure partway through leaves only the results of this
        // call, never those of a previous one.
        Detail_vector.clear();
        tloginTime = 0;
        nloginTime = 0;
        n_yes = 0;
        n_no = 0;
        Scheduled = 0;
        // This local shadows the detailsInfo field, and a fresh object is created for each row.
        beanAgentGlobalInfo detailsInfo = null;
        String tempDay = "";
        String tempMonth = "";
        String tempYear = "";
        String groupBy = "";

        try {

            conn = m_ds.getConnection();
            stat2 = conn.createStatement();
            stat3 = conn.createStatement();

            if (DEBUG_EXT) {
                System.out.println("startDate-----" + startDate + "------" + endDate + "--------\n");
            }
            if (reportType.compareTo("Daily") == 0) {
                interval = "INTERVAL 1 DAY";
                groupBy = " GROUP BY  evyear, evmonth, evday, evhour ORDER BY lEventTime";
            }
            if (reportType.compareTo("Monthly") == 0) {
                interval = "INTERVAL 1 MONTH";
                groupBy = " GROUP BY  evyear, evmonth, evday ORDER BY lEventTime ";
            }
            if (reportType.compareTo("Yearly") == 0) {
                interval = "INTERVAL 1 YEAR";
                groupBy = " GROUP BY  evyear, evmonth ORDER BY lEventTime ";
            }

            sqlCmd1 = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";

            sqlCmd1 += " sum(n_login) as n_login, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
            sqlCmd1 += " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
            sqlCmd1 += " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in,  ";
            sqlCmd1 += " sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";

            sqlCmd1 += " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
            sqlCmd1 += " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,  P.login_id as login_id, ";
            sqlCmd1 += " DATE_FORMAT(event_time,'%Y') evyear,";
            sqlCmd1 += " DATE_FORMAT(event_time,'%m') evmonth,";
            sqlCmd1 += " DATE_FORMAT(event_time,'%d') evday, ";
            sqlCmd1 += " DATE_FORMAT(event_time,'%H') evhour, ";
            sqlCmd1 += " DATE_FORMAT(event_time,'%i') evmin ";
            // The inner join drops any agent that has no cfg_person row, so Detail_vector stays
            // empty for such an agent.
            sqlCmd1 += " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID and A.agent_id=?";
            sqlCmd1 += " And event_time >= ?";
            sqlCmd1 += " AND event_time <=? ";
            sqlCmd1 += groupBy;

            // Sums the adherence marks. GROUP BY LOGIN_ID on a single login gives at most one row,
            // and no row leaves n_yes and n_no at 0.
            sqlCmd2 = " SELECT SUM(n_yes) as n_yes, SUM(n_no) AS n_no";
            sqlCmd2 += " FROM datamart_adherence_details D use index(event_time,login_id) where ";
            sqlCmd2 += " event_time >= '" + startDate + "'";
            sqlCmd2 += " AND event_time <='" + endDate + "' ";
            sqlCmd2 += " AND D.LOGIN_ID = '" + agentId + "'";
            sqlCmd2 += " GROUP BY D.LOGIN_ID  ";

            // Each WORK activity contributes end minus start in seconds. The join matches the
            // activity's agent_dbid to the person's dbid, and the login filter is applied on the
            // person.
            sqlCmd3 = " SELECT sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as activity_time";
            sqlCmd3 += " FROM wfm_details W use index(agent_dbid,start_time) inner join cfg_person P use index(PRIMARY,cfg_person_LOGIN_ID) on W.agent_dbid = P.dbid and ";
            sqlCmd3 += " start_time >= '" + startDate + "'";
            sqlCmd3 += " AND start_time <='" + endDate + "' ";
            sqlCmd3 += " AND activity_type = 'WORK'";
            sqlCmd3 += " AND P.LOGIN_ID = '" + agentId + "'";
            sqlCmd3 += " GROUP BY P.LOGIN_ID  ";


            if (DEBUG_EXT) {
                System.out.println("buildAgentDetailsInfosForPeriod  sqlCmd1-----" + sqlCmd1);
            }
            stat = conn.prepareStatement(sqlCmd1);
            stat.setString(1, agentId);
            stat.setString(2, startDate);
            stat.setString(3, endDate);
            rs = stat.executeQuery();
            // Rows arrive in time order. tempDay, tempMonth and tempYear hold the previous row's
            // date parts, and they start as "", so the first row always counts as a new day, month
            // or year.
            while (rs.next()) {

                detailsInfo = new beanAgentGlobalInfo();

                detailsInfo.totalHoldTime = rs.getLong("t_hold");
                detailsInfo.totalLoginTime = rs.getLong("t_login");
                detailsInfo.totalNotReadyTime = rs.getLong("t_not_ready");
                detailsInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
                detailsInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
                detailsInfo.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
                detailsInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
                detailsInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
                detailsInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
                detailsInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");

                detailsInfo.n_hold = rs.getInt("n_hold");
                detailsInfo.n_Inbound = rs.getInt("n_in_call_inbound");
                detailsInfo.n_login = rs.getInt("n_login");
                detailsInfo.n_NotReady = rs.getInt("n_not_ready");
                detailsInfo.n_Outbound = rs.getInt("n_in_call_outbound");
                detailsInfo.n_single_transfer = rs.getInt("n_single_transfer");
                detailsInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
                detailsInfo.n_Wait = rs.getInt("n_wait_for_next_call");
                detailsInfo.n_Wrap_In_up = rs.getInt("n_wrap_up_in");
                detailsInfo.n_Wrap_Out_up = rs.getInt("n_wrap_up_out");
                // Login time and count summed over every period of the report.
                tloginTime += rs.getLong("t_login");
                nloginTime += rs.getInt("n_login");
                // Only the first hour of each day gets the full "year-month-day : HHh-Nh" label.
                // Later hours of the same day show just "HHh-Nh", because the day part is already
                // visible.
                if (reportType.compareTo("Daily") == 0) {
                    if (rs.getString("evday").compareTo(tempDay) == 0
                            && rs.getString("evmonth").compareTo(tempMonth) == 0
                            && rs.getString("evyear").compareTo(tempYear) == 0) {

                        // The end hour is parsed and incremented without padding. For example,
                        // "09" gives "09h-10h" and "23" gives "23h-24h".
                        detailsInfo.time = rs.getString("evhour") + "h-" + (Integer.parseInt(rs.getString("evhour")) + 1)
                                + "h";
                    } else {
                        detailsInfo.time = rs.getString("evyear") + "-" + (rs.getString("evmonth")) + "-" + rs.getString("evday") + " : " + rs.getString("evhour") + "h-" + (Integer.parseInt(rs.getString("evhour")) + 1)
                                + "h";

                    }
                    // datehour has the same year-month-day-hour form as the Daily keys in mapNrr,
                    // which lets a period be matched to its reason totals.
                    detailsInfo.datehour = rs.getString("evyear") + "-" + (rs.getString("evmonth")) + "-" + rs.getString("evday") + "-" + rs.getString("evhour");
                }

                if (reportType.compareTo("Monthly") == 0) {
                    // otherMonthYear marks the first row and each row whose month or year differs
                    // from the previous row.
                    if (rs.getString("evmonth").compareTo(tempMonth) != 0
                            || rs.getString("evyear").compareTo(tempYear) != 0) {
                        detailsInfo.otherMonthYear = true;
                    }
                    detailsInfo.time = rs.getString("evyear") + "-" + (rs.getString("evmonth")) + "-" + rs.getString("evday");
                    detailsInfo.datehour = rs.getString("evyear") + "-" + (rs.getString("evmonth")) + "-" + rs.getString("evday");
                }

                if (reportType.compareTo("Yearly") == 0) {
                    // For Yearly, only a change of year sets otherMonthYear. The label uses
                    // monthReturn, so "03" appears as "MAR".
                    if (rs.getString("evyear").compareTo(tempYear) != 0) {
                        detailsInfo.otherMonthYear = true;
                    }
                    detailsInfo.time = rs.getString("evyear") + "-" + monthReturn(rs.getString("evmonth"));
                    detailsInfo.datehour = rs.getString("evyear") + "-" + rs.getString("evmonth");
                }
                // These are saved after the labels are built, so the comparisons above always look
                // at the previous row.
                tempDay = rs.getString("evday");
                tempMonth = rs.getString("evmonth");
                tempYear = rs.getString("evyear");
                Detail_vector.addElement(detailsInfo);
                System.out.println("\n detailsInfo: " + detailsInfo.time + " detailsInfo.totalLoginTime:" + detailsInfo.totalLoginTime);

            }


            // The adherence and scheduled queries run only after the period loop has finished, on
            // the same connection.
            rs2 = stat2.executeQuery(sqlCmd2);
            if (rs2.next()) {
                n_yes = rs2.getInt("n_yes");
                n_no = rs2.getInt("n_no");
            }
            rs3 = stat3.executeQuery(sqlCmd3);
            if (rs3.next()) {
                Scheduled = rs3.getLong("activity_time");
            }
            System.out.println("------------BEFORE CLOSE ALL CONNECTIONS---------");
            // Closing stat2 and stat3 also closes rs2 and rs3, because under JDBC closing a
            // statement closes its current result set.
            stat.close();
            stat2.close();
            stat3.close();
            stat = null;
            stat2 = null;
            stat3 = null;
            rs.close();
            rs = null;
            conn.close();
            conn = null;


            System.out.println("------------Call buildFirstAndLastLoginTime---------");
            // Runs after conn has been closed, because buildFirstAndLastLoginTime opens its own
            // connection and assigns the same field.
            buildFirstAndLastLoginTime(agentId, reportType, startDate, endDate);
            System.out.println("--------------end Call buildFirstAndLastLoginTime------------");
        } catch (SQLException ee) {
            sret = "sqlException";
            ee.printStackTrace();
        } catch (Exception ee) {
            sret = "exception";
            ee.printStackTrace();
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                // A failure while closing also turns the return value into "exception", even when
                // the queries succeeded.
                sret = "exception";
                e.printStackTrace();
            }
        }

        // The size is printed even after a failure, and in that case it counts only the rows added
        // before the error.
        System.out.println("\n Taille detail vector 1: " + Detail_vector.size());
        return sret;

    }

}
