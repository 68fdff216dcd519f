/*
 * Builds agent performance reports from a MySQL call-center datamart and keeps the rows in public
 * Vectors, which a caller reads after a build call returns its status string. The constructor
 * looks up a DataSource through JNDI, and each query method takes a fresh connection from it. Each
 * build method drops and recreates a session temporary table PERF_VIEW as the UNION of a
 * login/contact query and a sales query. It then sums that table per agent group or per agent into
 * beanAgentPerformanceDetails objects and sorts them. The temporary table exists only in the
 * connection's session, so the create, the summing query and the final drop all run on the one
 * connection held in the conn field.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Instances hold state: each build call clears its result Vector first, so a Vector holds only the
 * rows of the latest call that filled it.
 */
public class beanAgentPerformanceReport {
    /**
     * Holds the connection of the build method now running; each build method assigns it from m_ds
     * and closes it in its finally block, while getAgentFullName uses a local variable instead.
     * Because the field is shared, one instance should not run two builds at the same time.
     */
    private Connection conn;
    /**
     * Stays null when the JNDI lookup in the constructor fails; each later getConnection call then
     * throws NullPointerException, which the methods catch as a generic Exception, so
     * getAgentFullName returns "" and the build methods return "exception".
     */
    private DataSource m_ds = null;
    public String firstLoginTime = "";
    public String lastLogoutTime = "";
    public long tloginTime = 0;
    /**
     * Filled by buildAgentPerformanceDetailsReportForPeriod (one row per agent group) and by
     * buildAgentPerformanceGrpDetailsReportForAll (one row per agent); whichever of the two ran
     * last owns its contents.
     */
    public Vector m_vAllDetails = new Vector();
    /**
     * Filled only by buildAgentPerformanceGrpDetailsReportForPeriod, with one row per agent of the
     * named group.
     */
    public Vector m_gAllDetails = new Vector();
    public Vector m_ListName = new Vector();
    
    /**
     * Read only by the constructor; the group build methods print their SQL and each agent's login
     * time to standard output regardless of this flag.
     */
    boolean DEBUG = true;
    boolean DEBUG_EXT = false;

    private HashMap map_agent = new HashMap();
    /**
     * Constructeur par defaut.
     */
    public beanAgentPerformanceReport() {
        
        try {
            // Resolves the container's java:comp/env naming context and then the jdbc/aheevaccs
            // resource in it; any failure is printed and leaves m_ds null rather than stopping
            // construction.
            Context init = new InitialContext();
            Context ctx = (Context) init.lookup("java:comp/env");
            
            if(ctx == null)  throw new Exception("Boom - No Context");
            
            m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs");
            
            if(m_ds!=null && DEBUG) System.out.println("Got Context");
        } catch (Exception e) {
            e.printStackTrace();
        }        
        
        try {
            // Loads the MySQL JDBC driver class by name; a missing class or failed instantiation
            // is only printed.
            Class.forName ("com.mysql.jdbc.Driver").newInstance ();
            if(DEBUG) System.out.println("Creating a new instance of beanAgentPerformanceReport");
        } catch(ClassNotFoundException ee) {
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
     * Main pour tester la classe.
     * @param args java.lang.String[]
     */
    static public void main(String args[]) {
        // Only runs the constructor; without a JNDI environment the lookup throws and its stack
        // trace is printed.
        new beanAgentPerformanceReport();
    }

    /**
     * Returns "last_name, first_name" for the cfg_person row whose LOGIN_ID equals agentid, with a
     * NULL part shown as empty, e.g. last name NULL and first name "A" give ", A". It returns ""
     * when no row matches or any error occurs, and uses only the first row if several match.
     */
    public String getAgentFullName(String agentid) {
        String fullName = "";
        
        Connection conn = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            conn = m_ds.getConnection();
            String sqlCmd;
            
            sqlCmd="SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";
            
            stat = conn.prepareStatement(sqlCmd);
            stat.setString(1, agentid);
            rs = stat.executeQuery();
            if(rs.next()) {
                String last_name=rs.getString("LAST_NAME");
                last_name=(last_name==null)?"":last_name;
                String first_name=rs.getString("FIRST_NAME");
                first_name=(first_name==null)?"":first_name;
                fullName=last_name+", "+first_name;
            }
            
            // Closing and nulling each resource here keeps the finally block from closing it a
            // second time; after an exception the finally block closes whatever is still open.
            rs.close();
            rs=null;
            
            stat.close();
            stat=null;
            
            conn.close();
            conn=null;
        } catch (SQLException ee) {
            ee.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            try {
                if (stat != null) stat.close();
                if (rs != null) rs.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fullName;
    }
    
    
    /**
     * Fills m_vAllDetails with one row per agent group the agent worked in over the period (login
     * time, contacts, sales figures), sorted. It returns "succes", "sqlException" or "exception".
     */
    public String buildAgentPerformanceDetailsReportForPeriod(String agentId, String startDate, String endDate, String reportType) {
        String sRet="succes";
        // Clearing first means a failed call leaves only the rows read before the failure, never
        // rows of an earlier call.
        m_vAllDetails.clear();
        
        beanAgentPerformanceDetails period = null;
        Statement stat = null;
        String sqlCmd_drop = "";
        String sqlCmd = null;
        String sqlCmd_01 = "";
        String sqlCmd_02 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        long d_sales = 0;
        PreparedStatement statCreate = null;
        
        try {
            // stat and statCreate are both made from this connection, which the session temporary
            // table requires.
            conn = m_ds.getConnection();
            stat = conn.createStatement();
            
            // Dropping first removes a PERF_VIEW still present in this session, for example after
            // a call that failed before its closing drop, so the CREATE below does not fail on an
            // existing table.
            sqlCmd_drop =" DROP TABLE IF EXISTS PERF_VIEW ";
            stat.execute(sqlCmd_drop);
            
            // As in the group reports: login and contacts from the first branch, sales figures
            // from the second, here for one agent and kept apart per agent group.
            sqlCmd="CREATE TEMPORARY TABLE PERF_VIEW AS ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,";
            sqlCmd+=" sum(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS, C.NAME, ";
            sqlCmd+=" 0 as SALES , 0 as RCONTACTS, 0 as REJECTED, 0 as total_contacts ,0 as CALLBACK";
            sqlCmd+=" FROM cfg_person P inner join datamart_cmp_info_no_agg A ";
            sqlCmd+=" inner join cfg_agent_group C on A.GRP_DBID = C.DBID";
            sqlCmd+=" and A.event_time >= ?";
            sqlCmd+=" AND A.event_time <=? ";
            sqlCmd+=" AND A.AGENT_ID = P.LOGIN_ID AND P.LOGIN_ID = ?";
            // The login branch keeps only groups with total_login > 0, but the sales branch has no
            // such filter, so a group where the agent made sales without login time still appears,
            // with total_login 0.
            sqlCmd+=" GROUP BY C.NAME HAVING total_login > 0 )";
            sqlCmd+=" UNION ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,0 as total_login, 0 as CONTACTS, C.NAME ,";
            // RCONTACTS counts sales rows with NUMBER_OF_SALES of zero or more (a NULL value is
            // not counted because the test is not true), total_contacts counts result codes 1, 2,
            // 4 and 9, REJECTED counts code 2 and CALLBACK counts code -1.
            sqlCmd+=" SUM(IF((D.`NUMBER_OF_SALES` > 0),D.`NUMBER_OF_SALES`,0 )) as SALES,";
            sqlCmd+=" SUM(IF((D.`NUMBER_OF_SALES` >=0),1,0 )) as RCONTACTS, ";
            sqlCmd+=" SUM(IF((D.RESULT_CODE=2),1,0 )) as REJECTED,";
            sqlCmd+=" sum(if((D.result_code in (1,2,4,9)),1,0)) as total_contacts,";
            sqlCmd+=" SUM(IF((D.RESULT_CODE = -1),1,0 )) as CALLBACK";
            sqlCmd+=" FROM cfg_person P inner join datamart_agent_sales D ";
            sqlCmd+=" inner join cfg_agent_group C on D.group_dbid = C.dbid ";
            sqlCmd+=" and D.agent_dbid = P.dbid AND P.LOGIN_ID = ?";
            sqlCmd+=" AND event_time >=? ";
            sqlCmd+=" AND event_time <=? ";
            sqlCmd+=" GROUP BY C.NAME )";
            
            // Each union branch puts zeros in the other branch's columns, so summing per group
            // name merges an agent's login row and sales row: login 3600 and contacts 40 from one
            // plus sales 5 and RCONTACTS 20 from the other give one row holding all four.
            sqlCmd_01 = " SELECT login_id, last_name, first_name, NAME, sum(total_login) as total_login, ";
            sqlCmd_01+=" sum(CONTACTS) as CONTACTS, SUM(SALES) as SALES, SUM(RCONTACTS) as RCONTACTS, ";
            sqlCmd_01+=" SUM(REJECTED) as REJECTED, SUM(total_contacts) as total_contacts, SUM(CALLBACK) as CALLBACK";
            sqlCmd_01+=" FROM PERF_VIEW GROUP BY NAME ORDER BY NAME";
            
            statCreate = conn.prepareStatement(sqlCmd);
            // Bindings follow the placeholder order: both dates and then the agent for the login
            // branch, then the agent and both dates for the sales branch.
            statCreate.setString(1, startDate);
            statCreate.setString(2, endDate);
            statCreate.setString(3, agentId);
            statCreate.setString(4, agentId);
            statCreate.setString(5, startDate);
            statCreate.setString(6, endDate);
            // executeUpdate runs the CREATE ... AS SELECT; the summing query then reads the table
            // through the plain statement on the same connection.
            statCreate.executeUpdate();
            statCreate.close();
            statCreate=null;
            rs = stat.executeQuery(sqlCmd_01);
            
            while (rs.next()) {
                period = new beanAgentPerformanceDetails();
                // A NULL last name becomes empty, otherwise it is upper-cased, and the full name
                // joins it to the first name with a space, e.g. last name "x" and first name "Y"
                // give "X Y".
                period.agentLastName = (rs.getString("last_name") == null) ? "" : rs.getString("last_name").toUpperCase();
                period.agentFirstName = rs.getString("first_name");
                period.agentFullName = period.agentLastName+" "+period.agentFirstName;
                period.agentId = rs.getString("login_id");
                period.totalLoginTime = rs.getLong("total_login");
                period.NbContacts = rs.getLong("CONTACTS");
                period.campaignName = rs.getString("NAME");
                d_sales = rs.getLong("SALES");
                period.NbSales = d_sales;
                period.NbNoSales = rs.getLong("REJECTED");
                period.NbCallBacks = rs.getLong("CALLBACK");
                period.RContacts = rs.getLong("RCONTACTS");
                period.totalContacts = rs.getLong("total_contacts");
                // The rate is computed only when RCONTACTS is positive, so there is no division by
                // zero; otherwise NetConvRate keeps its initial value. The arithmetic is on longs
                // and truncates: 3 sales over 8 contacts give 300 / 8 = 37.
                if(rs.getLong("RCONTACTS")>0) {
                    period.NetConvRate = 100 * d_sales / rs.getLong("RCONTACTS");
                }
                m_vAllDetails.add(period);
            }
            if (m_vAllDetails.size() > 0) {
                // Collections.sort uses the natural order of beanAgentPerformanceDetails, so that
                // class must implement Comparable; a ClassCastException here would end in the
                // "exception" status.
                Collections.sort(m_vAllDetails);
            }
            // Drops the temporary table on the success path; after an exception this line is
            // skipped and the next call's leading drop clears the table.
            stat.execute(sqlCmd_drop);
        } catch (SQLException ee) {
            // SQL failures and other exceptions produce different status strings; the stack trace
            // is printed either way.
            ee.printStackTrace();
            sRet = "sqlException";
        } catch (Exception ee) {
            ee.printStackTrace();
            sRet = "exception";
        } finally {
            // Close errors are swallowed here so they cannot replace the status string that is
            // returned.
            try {
                if(rs!=null) rs.close();
                if(rs2!=null) rs2.close();
                if(statCreate!=null) statCreate.close();
                if(stat!=null) stat.close();
                if(conn!=null) conn.close();
            } catch (Exception e) {
                
            }
        }
        
        return sRet;
    }
    
    
    
    
    
    /**
     * Fills m_gAllDetails with one row for each agent who has login time or sales in the named
     * agent group during the period, and returns "success", "sqlException" or "exception".
     */
    public String buildAgentPerformanceGrpDetailsReportForPeriod(String agentGroupName, String startDate, String endDate, String reportType) {
        
        String sRet="success";
        m_gAllDetails.clear();
        
        beanAgentPerformanceDetails period = null;
        Statement stat = null;
        Statement stat2 = null;
        PreparedStatement statCreate = null;
        String sqlCmd = null;
        String sqlCmd2 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        String sqlCmd1 ="";
        String sqlCmd_drop ="";
        
        try {
            conn = m_ds.getConnection();
            stat = conn.createStatement();
            stat2 = conn.createStatement();
            
            // delete if exist VIEW table
            sqlCmd_drop =" DROP TABLE IF EXISTS PERF_VIEW ";
            stat.execute(sqlCmd_drop);
            

            sqlCmd="CREATE TEMPORARY TABLE PERF_VIEW AS ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,";
            sqlCmd+="  sum(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS, ";
            sqlCmd+=" 0 as SALES , 0 as RCONTACTS, 0 as REJECTED, 0 as total_contacts ,0 as CALLBACK";
            // The USE INDEX hints limit MySQL to the listed indexes for each table; they affect
            // only the query plan, not which rows match.
            sqlCmd += " FROM cfg_person P use index(primary) inner join datamart_cmp_info_no_agg A use index(event_time,grp_dbid) ";
            sqlCmd += " inner join cfg_agent_group C use index(primary,name) on A.GRP_DBID = C.DBID";
            sqlCmd += " and A.event_time >= ?";
            sqlCmd += " AND A.event_time <=? ";
            sqlCmd += " AND A.AGENT_ID = P.LOGIN_ID AND C.NAME = ?";
            // Grouping by agent and group gives one login row per agent; C.NAME is not selected
            // because the parameter fixes the group.
            sqlCmd += " GROUP BY agent_id , C.name HAVING total_login > 0 )";
            
            sqlCmd += " UNION ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,0 as total_login, 0 as CONTACTS, ";
            sqlCmd+=" SUM(IF((D.`NUMBER_OF_SALES` > 0),D.`NUMBER_OF_SALES`,0 )) as SALES,";
            sqlCmd+=" SUM(IF((D.`NUMBER_OF_SALES` >=0),1,0 )) as RCONTACTS, ";
            sqlCmd+=" SUM(IF((D.RESULT_CODE in (2) ),1,0 )) as REJECTED,";
            sqlCmd+=" sum(if((D.result_code in (1,2,4,9)),1,0)) as total_contacts,";
            sqlCmd+=" SUM(IF((D.RESULT_CODE = -1),1,0 )) as CALLBACK"; 
            sqlCmd+=" FROM cfg_person P use index (primary) inner join ";
            sqlCmd+=" datamart_agent_sales D use index(agent_dbid,group_dbid) ";
            sqlCmd+=" inner join cfg_agent_group C use index(primary,name) on D.group_dbid = C.dbid ";
            sqlCmd+=" and C.name =? ";
            sqlCmd+=" and  D.agent_dbid = P.dbid  ";
            sqlCmd+=" AND  event_time  >=? ";
            sqlCmd+=" AND  event_time <=?  ";
            sqlCmd+="  GROUP by P.login_id , C.name ) ORDER BY login_id ";
            
            // Sums the two branches per agent; NAME is not selected here, so campaignName below is
            // taken from the method argument.
            sqlCmd1 = " SELECT login_id, last_name, first_name, sum(total_login) as total_login, ";
            sqlCmd1+=" sum(CONTACTS) as CONTACTS, SUM(SALES) as SALES, SUM(RCONTACTS) as RCONTACTS, ";
            sqlCmd1+=" SUM(REJECTED) as REJECTED, SUM(total_contacts) as total_contacts, SUM(CALLBACK) as CALLBACK";
            sqlCmd1+="  FROM PERF_VIEW ";
            sqlCmd1+=" GROUP BY login_id";
            
            System.out.println("\n sqlCmd-----------"+sqlCmd);
            System.out.println("\n sqlCmd1-----------"+sqlCmd1);
            // parametres lies dans l'ordre des ? de la requete
            statCreate = conn.prepareStatement(sqlCmd);
            // Placeholder order: both dates and the group name for the login branch, then the
            // group name and both dates for the sales branch.
            statCreate.setString(1, startDate);
            statCreate.setString(2, endDate);
            statCreate.setString(3, agentGroupName);
            statCreate.setString(4, agentGroupName);
            statCreate.setString(5, startDate);
            statCreate.setString(6, endDate);
            statCreate.executeUpdate();
            statCreate.close();
            statCreate=null;
            rs = stat.executeQuery(sqlCmd1);
            
            while (rs.next()) {
                period = new beanAgentPerformanceDetails();
                // A NULL last_name is shown as an empty one.
                period.agentLastName = (rs.getString("last_name") == null) ? "" : rs.getString("last_name").toUpperCase();
                period.agentFirstName = rs.getString("first_name");
                period.agentFullName = period.agentLastName+" "+period.agentFirstName;
                period.agentId = rs.getString("login_id");
                period.totalLoginTime = rs.getLong("total_login");
                period.NbContacts = rs.getLong("CONTACTS");
                period.campaignName = agentGroupName;
                period.NbSales = rs.getLong("SALES");
                period.NbNoSales = rs.getLong("REJECTED");                
                period.NbCallBacks = rs.getLong("CALLBACK");
                period.RContacts = rs.getLong("RCONTACTS");
                period.totalContacts = rs.getLong("total_contacts");
                if(rs.getLong("RCONTACTS")>0) {
                    // Uses the same truncating long percentage as the per-agent report, computed
                    // only when RCONTACTS is positive.
                    period.NetConvRate = 100 * rs.getLong("SALES") / rs.getLong("RCONTACTS");
                }
                m_gAllDetails.add(period);
                System.out.println("\n login time-----------"+Long.toString(period.totalLoginTime));
            }
            if (m_gAllDetails.size() > 0) {
                Collections.sort(m_gAllDetails);
            }
            
            // On success the table is dropped and the statements are closed here; the finally
            // block repeats the closes, and under JDBC closing an already closed ResultSet or
            // Statement has no effect.
            stat.execute(sqlCmd_drop);
            rs.close();
            stat.close();
            stat=null;
            if(rs2!=null) rs2.close();
            stat2.close();
            stat2=null;
            
            
        } catch (SQLException ee) {
            ee.printStackTrace();
            sRet="sqlException";
            
        } catch (Exception e) {
            sRet="exception";
            e.printStackTrace();
        } finally {
            
            try {
                if (rs != null) rs.close();
                if (rs2 != null) rs2.close();
                if (statCreate != null) statCreate.close();
                if (stat != null) stat.close();
                if (stat2 != null) stat2.close();
                if (conn != null) conn.close();
                
            } catch (Exception e) {
                
            }
        }
        
        return sRet;
    }
    
    /**
     * Fills m_vAllDetails with one row per agent, summed over every group named in
     * tabAgentGroupsName, and replaces any rows the per-agent report left there. The array must
     * hold at least one name, because each branch writes its first name placeholder
     * unconditionally and the loops add one placeholder for each further name.
     */
    public String buildAgentPerformanceGrpDetailsReportForAll(String[] tabAgentGroupsName, String startDate, String endDate, String reportType) {
        
        
        
        String sRet="success";
        
        m_vAllDetails.clear();
        map_agent.clear();
        
        beanAgentPerformanceDetails period = null;
        Statement stat = null;
        Statement stat2 = null;
        PreparedStatement statCreate = null;
        String sqlCmd = null;
        String sqlCmd2 = null;
        String sqlCmd1 = null;
        String sqlCmd_drop = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        
        try {
            int i = 0;
            
            conn = m_ds.getConnection();
            stat = conn.createStatement();
            stat2 = conn.createStatement();
            
            sqlCmd_drop =" DROP TABLE IF EXISTS PERF_VIEW ";
            stat.execute(sqlCmd_drop);
            
            sqlCmd="CREATE TEMPORARY TABLE PERF_VIEW AS ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,";
            sqlCmd+=" sum(t_login) as total_login, ";
            sqlCmd+=" sum(n_in_call_outbound) as CONTACTS, C.NAME, ";
            sqlCmd+=" 0 as SALES , 0 as RCONTACTS, 0 as REJECTED, 0 as total_contacts,0 as CALLBACK ";
            sqlCmd += " FROM cfg_person P use index(primary) inner join datamart_cmp_info_no_agg A use index(event_time,grp_dbid) ";
            sqlCmd += " inner join cfg_agent_group C use index(primary,name) on A.GRP_DBID = C.DBID";
            sqlCmd += " and A.event_time >= ?";
            sqlCmd += " AND A.event_time <=? ";
            sqlCmd += " AND A.AGENT_ID = P.LOGIN_ID AND ( C.NAME = ?";
            // Adds one "or C.NAME = ?" for each name after the first, inside the parentheses; the
            // binding loops below must visit the names in the same order.
            for(i = 1 ; i < tabAgentGroupsName.length ; i++){
                sqlCmd += " or C.NAME = ?";
            }
            sqlCmd += " )";
            // Rows are grouped per agent and group here, so an agent in two selected groups yields
            // two login rows before the final summing.
            sqlCmd += " GROUP BY agent_id, C.NAME HAVING total_login > 0 )";
            
            i = 0;
            sqlCmd += " UNION ";
            sqlCmd+=" ( SELECT P.login_id as login_id, P.last_name as last_name,P.first_name as first_name,0 as total_login, 0 as CONTACTS, C.NAME ,";
            sqlCmd+=" SUM(IF((D.`NUMBER_OF_SALES` > 0),D.`NUMBER_OF_SALES`,0 )) as SALES,";
            sqlCmd+="   SUM(IF((D.`NUMBER_OF_SALES` >=0),1,0 )) as RCONTACTS, ";
            sqlCmd+="   SUM(IF((D.RESULT_CODE=2),1,0 )) as REJECTED,";
            sqlCmd+=" sum(if((D.result_code in (1,2,4,9)),1,0)) as total_contacts,";
            sqlCmd+="   SUM(IF((D.RESULT_CODE = -1),1,0 )) as CALLBACK";
            
            sqlCmd+=" FROM cfg_person P use index (primary) inner join ";
            sqlCmd+=" datamart_agent_sales D use index(agent_dbid,group_dbid) ";
            sqlCmd+=" inner join cfg_agent_group C use index(primary,name) on D.group_dbid = C.dbid ";
            sqlCmd+="   and ( C.name =?";
            for(i = 1 ; i < tabAgentGroupsName.length ; i++){
                sqlCmd += " or C.NAME = ?";
            }
            sqlCmd += " )";
            sqlCmd += " and  D.agent_dbid = P.dbid  ";
            sqlCmd+=" AND  event_time  >=? ";
            sqlCmd+=" AND  event_time <=?  ";
            sqlCmd+="  GROUP by P.login_id , C.name ) ORDER BY login_id ";
            
            // Groups only by login_id, so an agent's rows from all selected groups are summed
            // together. NAME is not aggregated, so the campaignName read below comes from one of
            // the agent's rows and does not list every group.
            sqlCmd1 = " SELECT login_id, last_name, first_name, sum(total_login) as total_login, ";
            sqlCmd1+=" sum(CONTACTS) as CONTACTS, NAME , SUM(SALES) as SALES, SUM(RCONTACTS) as RCONTACTS, ";
            sqlCmd1+=" SUM(REJECTED) as REJECTED, SUM(total_contacts) as total_contacts, SUM(CALLBACK) as CALLBACK";
            sqlCmd1+="  FROM PERF_VIEW ";
            sqlCmd1+=" GROUP BY login_id";
            
            System.out.println("\n sqlCmd-----------"+sqlCmd);
            System.out.println("\n sqlCmd-----------"+sqlCmd1);
            // parametres lies dans l'ordre des ? de la requete
            statCreate = conn.prepareStatement(sqlCmd);
            // param advances after each bind so the positions track the placeholders: with 3
            // names, the dates go to 1 and 2, the names to 3 to 5 and again to 6 to 8, and the
            // dates to 9 and 10.
            int param = 1;
            statCreate.setString(param++, startDate);
            statCreate.setString(param++, endDate);
            for(i = 0 ; i < tabAgentGroupsName.length ; i++){
                statCreate.setString(param++, tabAgentGroupsName[i]);
            }
            for(i = 0 ; i < tabAgentGroupsName.length ; i++){
                statCreate.setString(param++, tabAgentGroupsName[i]);
            }
            statCreate.setString(param++, startDate);
            statCreate.setString(param++, endDate);
            statCreate.executeUpdate();
            statCreate.close();
            statCreate=null;
            rs = stat.executeQuery(sqlCmd1);
            
            while (rs.next()) {
                period = new beanAgentPerformanceDetails();
                period.agentLastName = (rs.getString("last_name") == null) ? "" : rs.getString("last_name").toUpperCase();
                period.agentFirstName = rs.getString("first_name");
                period.agentFullName = period.agentLastName+" "+period.agentFirstName;
                period.agentId = rs.getString("login_id");
                period.totalLoginTime = rs.getLong("total_login");
                period.NbContacts = rs.getLong("CONTACTS");
                // Holds the single NAME value that the per-agent grouping returned, not the full
                // list of groups summed into this row.
                period.campaignName = rs.getString("NAME");
                period.NbSales = rs.getLong("SALES");
                period.NbNoSales = rs.getLong("REJECTED");
                period.NbCallBacks = rs.getLong("CALLBACK");
                period.RContacts = rs.getLong("RCONTACTS");
                period.totalContacts = rs.getLong("total_contacts");
                if(rs.getLong("RCONTACTS")>0) {
                    // Uses the same truncating long percentage as the other reports, computed only
                    // when RCONTACTS is positive.
                    period.NetConvRate = 100 * rs.getLong("SALES") / rs.getLong("RCONTACTS");
                }
                m_vAllDetails.add(period);
                System.out.println("\n login time-----------"+Long.toString(period.totalLoginTime));
            }
            
            if (m_vAllDetails.size() > 0) {
                Collections.sort(m_vAllDetails);
                
            }
            
            // The temporary table is dropped only on the success path; after an exception the next
            // build's leading drop clears it.
            stat.execute(sqlCmd_drop);
            rs.close();
            stat.close();
            stat=null;
            if(rs2!=null) rs2.close();
            stat2.close();
            stat2=null;
            
        } catch (SQLException ee) {
            
            sRet = "sqlException";
            ee.printStackTrace();
            
        } catch (Exception e) {
            
            sRet = "exception";
            e.printStackTrace();
        } finally {
            
            // Close errors are ignored so they cannot replace the status string set above.
            try {
                if (rs != null) rs.close();
                if (statCreate != null) statCreate.close();
                if (stat != null) stat.close();
                if (rs2 != null) rs2.close();
                if (stat2 != null) stat2.close();
                if (conn != null) conn.close();
                
            } catch (Exception e) {}
            
        }
        return sRet;
    }    
}
