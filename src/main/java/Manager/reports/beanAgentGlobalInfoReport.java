/*
 * Builds agent activity reports from MySQL tables reached through the JNDI DataSource
 * jdbc/aheevaccs, and keeps the results in public fields for a caller to read afterwards. For one
 * agent, buildAgentGlobalInfosForPeriod fills globalInfo with summed call, wait, wrap-up, hold,
 * transfer and not-ready counters, adherence counts and scheduled WORK time, then calls
 * buildFirstAndLastLoginTime and BuildNotReadyReasonForPeriod. For a group or a team,
 * buildAgentSummaryInfosForPeriod merges three queries through a temporary table into one
 * beanAgentGlobalInfo per agent, calling BuildNRRForSummaryReport for each agent, then fills the
 * productivity map and the list of reason names. Several methods share the conn field, so calls on
 * one instance must not overlap.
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

/**
 * Most report methods clear or replace the public result fields they fill, so an instance holds
 * only the last report it built; a caller should read those fields before starting the next report
 * on the same instance.
 */
public class beanAgentGlobalInfoReport {
	/**
	 * Used by getAgentFullName, buildFirstAndLastLoginTime, BuildNotReadyReasonForPeriod,
	 * gettingNameNrrForSummaryReport, buildAgentSummaryInfosForPeriod,
	 * buildNrrAndWrapUpTimeforProductivuty and buildAgentGlobalInfosForPeriod, each of which opens
	 * a new connection into it and closes it at the end; this is why the two build methods close
	 * their own connection before calling the others.
	 */
	private Connection conn;
	/**
	 * Stays null when the JNDI lookup in the constructor fails; every getConnection call then
	 * throws a NullPointerException, which each method's catch (Exception) block prints before
	 * returning its empty or error value.
	 */
	private DataSource m_ds = null;
	/**
	 * Set by buildFirstAndLastLoginTime to a 'yyyy-mm-dd hh:mm:ss' text from DATE_FORMAT, or to
	 * 'unknown' when the agent has no matching row.
	 */
	public String firstLoginTime = "";
	public String lastLogoutTime = "";
	public long tloginTime = 0;
	public long tNotReadyAndWrapUpProduc = 0;	// total Not ready  d'un agent dans un groupe
	//HashMap table of agentData for each agent
	public HashMap map_Agent_forProduc = new HashMap();	
	/**
	 * Productivity totals for one agent, summed across all the groups that agent worked in during
	 * the period.
	 */
	public class agentData {
		public String agt_id = "";
		/**
		 * Charged as the wrap-up count times how far the average wrap-up goes past the group's
		 * MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY, added once per group row.
		 */
		public long totWrapUpForProduc = 0;	// totWrapUp d'un agent dans un groupe
		/**
		 * Sum of not-ready durations with an empty reason name, plus those whose
		 * cfg_not_ready_reason row has IN_PRODUCTIVITY equal to 1.
		 */
		public long totNrrForProduc = 0;	// totNrr d'un agent dans un groupe
		public long totLoginTime = 0;	//ttal temps de connexion de l'agent dans tous les groupes
	}

	//for Global leader or group employee summary report
	public java.util.Vector m_vAllDetails = new java.util.Vector();
	/**
	 * Distinct reason names from gettingNameNrrForSummaryReport, sorted on the raw
	 * not_ready_reason value, so an empty reason sorts first but is stored as 'No reason'.
	 */
	public java.util.Vector m_vAllNRR = new java.util.Vector();
	//HashMap table of nrrData for each agent
	public HashMap map_AgentSummaryNRR = new HashMap();	
	/**
	 * nrrPercent holds the reason's share of the agent's total not-ready time with no '%' sign; it
	 * keeps '0.00' when that total is zero.
	 */
	public class nrrData
	{
		public String nrrName="";
		public long nrrDuration=0;
		public String nrrPercent="0.00";
		public long nrrCount=0;
	}//end class nrrData

	/**
	 * DEBUG controls the constructor messages and DEBUG_EXT controls some of the SQL printing;
	 * many other println calls run regardless of either flag.
	 */
	boolean DEBUG = true;
	boolean DEBUG_EXT = true;
	/**
	 * Current single-agent result. buildAgentGlobalInfosForPeriod replaces it;
	 * buildAgentSummaryInfosForPeriod replaces it once per agent, so afterwards it holds the last
	 * agent added. BuildNotReadyReasonForPeriod and BuildNRRForSummaryReport divide by its
	 * totalNotReadyTime, so it must be filled before they run.
	 */
	public beanAgentGlobalInfo globalInfo  = new beanAgentGlobalInfo();

	/**
	 * Finds the DataSource under java:comp/env and loads the MySQL driver class. A failure in
	 * either step is printed and does not stop construction, so the object can exist with m_ds
	 * still null.
	 */
	public beanAgentGlobalInfoReport () 
    {
		//Get a DataSource
        try 
        {
			Context init = new InitialContext();
			Context ctx = (Context) init.lookup("java:comp/env");

			if (ctx == null)
				throw new Exception("Boom - No Context");

            // The resource name must be bound in the container's environment; if it is not, lookup
            // throws, the catch below prints the trace and m_ds stays null.
            m_ds = (DataSource) ctx.lookup ("jdbc/aheevaccs");

			if (m_ds != null)
			{
				if (DEBUG)
					System.out.println("Got Context");
			}
		} 
		catch (Exception e) 
		{
				e.printStackTrace ();
		}
			
		try 
		{
			// Loads the Connector/J driver class so that it registers itself with DriverManager;
			// the report methods still take their connections from m_ds.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (DEBUG)
				System.out.println("Creating a new instance of beanAgentGlobalInfoReport");				
				
			} catch (java.lang.ClassNotFoundException ee) {
			ee.printStackTrace();
			} catch (InstantiationException ef) {
			ef.printStackTrace();
			} catch (IllegalAccessException eg) {
			eg.printStackTrace();
			} catch (Exception e) {
			e.printStackTrace();
			}
    }// end beanAgentGlobalInfoReport
	
	/**
	 * Only constructs an instance. Outside a container with a JNDI provider, new InitialContext or
	 * the lookup throws, and the trace is printed.
	 */
	public static void main(String[] args) {

		new beanAgentGlobalInfoReport();
		  }

	// Binds each value of params, in order, to the placeholders of stat
	private static void setParams(PreparedStatement stat, Vector params) throws SQLException
	{
		// JDBC placeholders start at 1 while the Vector starts at 0. Each element must be a String
		// or the cast throws ClassCastException, and the Vector must hold exactly one value per
		// question mark, in the same order as the placeholders appear in the SQL text.
		for (int i = 0; i < params.size(); i++)
			stat.setString(i + 1, (String) params.get(i));
	}
	
	/**
	 * Sets firstLoginTime to the earliest firstLoginSTime and lastLogoutTime to the latest
	 * previousEventSTime of a LOGOUT event, taken from the agent's datamart_tmp_event rows with
	 * event_time between startingDate and endDate inclusive.
	 */
	public void buildFirstAndLastLoginTime( String agentId, String reportType , String startingDate, String endDate )
	{
		PreparedStatement stat = null; 
		ResultSet rs = null; 
		conn = null;
		String interval = "";

		if(reportType.compareTo("Daily") == 0 )
			interval = "INTERVAL 1 DAY";

		if(reportType.compareTo("Monthly") == 0 )
			interval = "INTERVAL 1 MONTH";

		if(reportType.compareTo("Yearly") == 0 )
			interval = "INTERVAL 1 YEAR";

		try
		{
			conn =  m_ds.getConnection();

			// MIN with no GROUP BY returns exactly one row even when nothing matches, and its
			// value is then NULL; the null check below turns that case into 'unknown'.
			String sqlCmd = "SELECT DATE_FORMAT(min(firstLoginSTime), '%Y-%m-%d %H:%i:%s')  as firstLogin FROM datamart_tmp_event use index(event_time,agent_id) WHERE agent_id = ?" ;

			sqlCmd= sqlCmd + " AND event_time >= ?" ;

			sqlCmd = sqlCmd + " AND  event_time  <= ?  ";


			stat = conn.prepareStatement(sqlCmd);
			// The bind order is agent, start, end, which matches the order of the three
			// placeholders in the text.
			stat.setString(1, agentId);
			stat.setString(2, startingDate);
			stat.setString(3, endDate);
			rs = stat.executeQuery();    

			if(rs.next())
			{
				firstLoginTime = rs.getString("firstLogin") ;
				firstLoginTime = ( firstLoginTime == null ? "unknown" : firstLoginTime );
			}
			else
				firstLoginTime = "unknown";

			sqlCmd = "SELECT DATE_FORMAT(max(previousEventSTime), '%Y-%m-%d %H:%i:%s')  as lastEvent FROM datamart_tmp_event use index(event_time,agent_id) WHERE agent_id = ?" ;

			sqlCmd= sqlCmd + " AND event_time >= ?" ;

			sqlCmd = sqlCmd + " AND  event_time  <= ? ";
			// LIKE with no wildcard matches only the text LOGOUT, under the column's collation.
			sqlCmd = sqlCmd + " AND previousEvent LIKE 'LOGOUT' ";


			// The first result set and statement are closed before the variables are reassigned,
			// because the finally block can reach only the objects these variables hold last.
			rs.close();
			stat.close();
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, agentId);
			stat.setString(2, startingDate);
			stat.setString(3, endDate);
			rs = stat.executeQuery();    

			if(rs.next())
			{
				lastLogoutTime = rs.getString("lastEvent") ;
				lastLogoutTime = ( lastLogoutTime == null ? "unknown" : lastLogoutTime );

			}
			else
				firstLoginTime = "unknown";

			rs.close();
			// Each variable is nulled after it is closed, so the finally block skips it instead of
			// closing it a second time.
			rs=null;
			stat.close();
			stat=null;
			conn.close();
			conn = null;
		} 
		catch (java.sql.SQLException ee)
		{
			 ee.printStackTrace (); 
		}
		catch (Exception ee)
		{
			 ee.printStackTrace ();
		} 
		finally 
		{
			try
			{
				if(stat != null)
					stat.close();
				if(rs != null)
					rs.close();
				if (conn != null) 
					conn.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}// end buildFirstAndLastLoginTime

	public String getfirstLoginTime()
	{
		return this.firstLoginTime;
	}

	public String getLastLogoutTime()
	{
		return this.lastLogoutTime;
	}


	/***************************************************************************
		Extract Agent First and Last Name
	****************************************************************************/
	public String getAgentFullName ( String agentid)
	{
		// Returns 'LAST, FIRST' from the first cfg_person row with this LOGIN_ID; for example,
		// last name L and first name F give 'L, F'. A null part becomes empty, so a missing first
		// name gives 'L, '. No match, or any error, returns the empty string.
		String fullName = "";
		conn = null;
		PreparedStatement stat = null ; 
		ResultSet rs = null;

		try 
		{
			conn =  m_ds.getConnection();
			String sqlCmd="SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";
			stat = conn.prepareStatement(sqlCmd) ;
			stat.setString(1, agentid);

			rs = stat.executeQuery();    


			if(rs.next())
			{
				String last_name = rs.getString("LAST_NAME");
				last_name = (last_name == null ? "" : last_name);
				String first_name = rs.getString("FIRST_NAME");
				first_name = (first_name == null ? "" : first_name);
				fullName = last_name + ", " + first_name;
			}


			rs.close(); 
			rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} 
		catch (java.sql.SQLException ee)
		{
			 ee.printStackTrace ();
		}  
		catch (Exception ee)
		{
			 ee.printStackTrace ();
		} finally 
		{
			try
			{
				if (stat != null)
					stat.close();
				if (rs != null)
					rs.close();
				if (conn != null)
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return fullName;
	}// end getAgentFullName

	/***************************************************************************
		Recuperer Group Name
	****************************************************************************/
	public String getGroupName( String grID )
	{
		// Opens a local connection instead of using the conn field. This lets it run inside
		// buildAgentSummaryInfosForPeriod's result loop without replacing the connection that loop
		// is still reading from. Returns the name of the cfg_agent_group row whose dbid is grID,
		// or '' when no row matches or the query fails.
		String grName = "";
		String sqlCmd = "";
		PreparedStatement stat2 = null;
		ResultSet rs2 = null;
		Connection conn2 = null;

		try 
		{				
			conn2 =  m_ds.getConnection();				
			sqlCmd = "select name from cfg_agent_group where dbid = ? ";
			stat2 = conn2.prepareStatement(sqlCmd);
			stat2.setString(1, grID);

			rs2 = stat2.executeQuery();				

			if(rs2.next()) 
			{
				grName = rs2.getString("name");			
			}

			rs2.close(); 
			rs2 = null;
			stat2.close(); 
			stat2 = null;
			conn2.close(); 
			conn2 = null;
		}
		catch (java.sql.SQLException ee) 
		{ 
			ee.printStackTrace ();				 
			 System.out.println("\n Error java.sql.SQLException ..");
		} 		
		catch (Exception ee) 
		{ 
			ee.printStackTrace ();		
			 System.out.println("\n Error Exception ..");
		}
		finally 
		{
			try 
			{
				if (rs2 != null) 
					rs2.close();
				if (stat2 != null) 
					stat2.close();
				if (conn2 != null) 
					conn2.close();
			} 
			catch (Exception ee) 
			{ 
				ee.printStackTrace ();		
			}
		}
		return grName;
	}// end getGroupName


	/***************************************************************************
		Recuperer Leader Name
	****************************************************************************/
	public String getLeaderName( String leaderID )
	{
		// Follows the same pattern as getGroupName, with its own local connection. Returns the
		// TEAM_LEADER column of the wfm_team row whose dbid is leaderID, or '' when no row matches
		// or the query fails.
		String grName = "";
		String sqlCmd = "";
		PreparedStatement stat2 = null;
		ResultSet rs2 = null;
		Connection conn2 = null;

		try 
		{				
			conn2 =  m_ds.getConnection();				
			sqlCmd = "select TEAM_LEADER from wfm_team where dbid = ? ";
			stat2 = conn2.prepareStatement(sqlCmd);
			stat2.setString(1, leaderID);

			rs2 = stat2.executeQuery();				

			if(rs2.next()) 
			{
				grName = rs2.getString("TEAM_LEADER");			
			}

			rs2.close(); 
			rs2 = null;
			stat2.close(); 
			stat2 = null;
			conn2.close(); 
			conn2 = null;
		}
		catch (java.sql.SQLException ee) 
		{ 
			ee.printStackTrace ();				 
			 System.out.println("\n Error java.sql.SQLException ..");
		} 		
		catch (Exception ee) 
		{ 
			ee.printStackTrace ();				 
			 System.out.println("\n Error Exception ..");
		}
		finally 
		{
			try 
			{
				if (rs2 != null) 
					rs2.close();
				if (stat2 != null) 
					stat2.close();
				if (conn2 != null) 
					conn2.close();					
			} 
			catch (Exception ee) 
			{ 
				ee.printStackTrace ();		
			}
		}
		return grName;
	}// end getLeaderName
	
	/***************************************************************************
		Not ready reasons of an agent for the entire period.
	****************************************************************************/
	public void BuildNotReadyReasonForPeriod(  String agentId,  String reportType, 
		String startingDate,  String endDate )
	{
		// Appends four entries per not-ready reason to globalInfo.NRR_vector: the name, the count
		// as text, the duration converted by buildReadableTime, and the percentage followed by
		// '%'. A reader must therefore take the vector in groups of four, and three reasons give
		// 12 entries.
		PreparedStatement stat = null; 
		Statement statProduc = null; 
		ResultSet rs = null; 
		ResultSet rsProduc = null;
		conn = null;
		String nrr_Name = "";
		String nrr_nombre = "";
		String nrr_Percent = "0.00";
		long nrr_duree = 0;
		String interval = "";

		// Cleared first so that the rows of an earlier agent do not stay in front of this agent's
		// rows.
		globalInfo.NRR_vector.clear();

		try
		{
			conn =  m_ds.getConnection();
			statProduc = conn.createStatement();
			String sqlCmd = "";
			String sqlCmdProduc = "";

			if(reportType.compareTo("Daily") == 0 )
				interval = "INTERVAL 1 DAY";

			if(reportType.compareTo("Monthly") == 0 )
				interval = "INTERVAL 1 MONTH";

			if(reportType.compareTo("Yearly") == 0 )
				interval = "INTERVAL 1 YEAR";

			// Rows with zero not-ready time are excluded; GROUP BY gives one row per reason, and
			// ORDER BY sorts the rows by reason text.
			sqlCmd = "select distinct(not_ready_reason) as name, Sum(n_not_ready)  as nombre, ";
			sqlCmd = sqlCmd + " Sum(t_not_ready) as duree from datamart_not_ready_reason use index(event_time,agent_id) " ;
			sqlCmd = sqlCmd + " WHERE AGENT_ID = ?" ;
			sqlCmd = sqlCmd +  	" AND event_time " ;
			sqlCmd = sqlCmd +  	" >= ?" ;
			sqlCmd = sqlCmd +  	" AND event_time " ;
			sqlCmd = sqlCmd +  	"<= ?" ;
			sqlCmd = sqlCmd +  	"  and  t_not_ready >0 ";

			sqlCmd = sqlCmd +	" GROUP BY not_ready_reason " ;
			sqlCmd = sqlCmd +	" order by not_ready_reason" ;

			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, agentId);
			stat.setString(2, startingDate);
			stat.setString(3, endDate);
			rs = stat.executeQuery(); 

			if (DEBUG_EXT )
				System.out.println ( "BuildNotReadyReasonForPeriod sqlCmd-----"+ sqlCmd); 

			int i =0;
			while(rs.next())
			{
				nrr_Name = rs.getString("name");
				// An empty reason is shown as 'No reason'. A NULL name would make compareTo throw,
				// and the catch block would then end the loop.
				if(nrr_Name.compareTo("") == 0)
					nrr_Name ="No reason" ;

				nrr_nombre = rs.getString("nombre");
				nrr_duree = rs.getLong("duree");

				this.globalInfo.NRR_vector.add(nrr_Name );
				this.globalInfo.NRR_vector.add(nrr_nombre );
				this.globalInfo.NRR_vector.add( this.globalInfo.buildReadableTime( nrr_duree ) );	

				nrr_Percent = "0.00";
				// Example: a duration of 600 with totalNotReadyTime 2400 passes 60000.0 / 2400 =
				// 25.0 and 2 to formatDecimalDouble. When the total is 0, no division happens and
				// the entry becomes '0.00%'.
				if(this.globalInfo.totalNotReadyTime > 0)
					nrr_Percent = this.globalInfo.formatDecimalDouble((double)(nrr_duree*100) /  this.globalInfo.totalNotReadyTime,2);

				nrr_Percent = nrr_Percent +  "%"; 	
				this.globalInfo.NRR_vector.add( nrr_Percent);
			}// end while

			rs.close(); 
			rs = null;
			if (rsProduc != null)
			{
				rsProduc.close(); 
				rsProduc = null;
			}
			statProduc.close(); 
			statProduc = null;
			stat.close(); 
			stat = null;
			conn.close(); 
			conn = null;            
		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			ee.printStackTrace ();		
		} 		
		catch (Exception ee) 
		{ 
			ee.printStackTrace ();		
		}
		finally 
		{
			try
			{
				if(stat != null) 
					stat.close();
				if(statProduc != null) 
					statProduc.close();
				if(rs != null) 
					rs.close();
				if(rsProduc != null) 
					rsProduc.close();
				if(conn != null) 
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}// end BuildNotReadyReasonForPeriod

	
	/***************************************************************************
		Get all nrr name for the entire period.
	****************************************************************************/
	public String gettingNameNrrForSummaryReport( String grpOrLeadId,  String reportType, 
		String startingDate,  String endDate, String reportSummary )
	{
		// Fills m_vAllNRR with the distinct not-ready reason names used in the period by agents of
		// the group or team, and returns 'Succes', 'SQLException' or 'Exception'. With 'leader'
		// the filters sit in the ON clause of the joins to cfg_person and wfm_team_agents; with
		// 'group' a WHERE on GRP_DBID begins them. The date conditions that follow start with AND,
		// so they extend whichever clause was begun.
		m_vAllNRR.clear();
		String nrr_Name = "";
		String retour = "Succes";
		PreparedStatement stat = null; 
		Vector params = new Vector();
		ResultSet rs = null;
		String sqlCmd = "";
		String interval = "";

		try
		{
			conn =  m_ds.getConnection();

			if(reportType.compareTo("Daily") == 0 )
				interval = "INTERVAL 1 DAY";

			if(reportType.compareTo("Monthly") == 0 )
				interval = "INTERVAL 1 MONTH";

			if(reportType.compareTo("Yearly") == 0 )
				interval = "INTERVAL 1 YEAR";

			sqlCmd = "select distinct(not_ready_reason) as name";
			sqlCmd = sqlCmd + " from datamart_not_ready_reason A use index(event_time,agent_id)";

			if(reportSummary.compareTo("leader") == 0)
			{
				sqlCmd = sqlCmd +" inner join cfg_person P use index(primary,cfg_person_LOGIN_ID) inner join wfm_team_agents T use index(primary) ";
				sqlCmd = sqlCmd +" on P.DBID = T.agent_dbid";	
				sqlCmd = sqlCmd +" and  T.TEAM_DBID = ? " ;
				params.add(grpOrLeadId);
				sqlCmd = sqlCmd +" and P.LOGIN_ID= A.AGENT_ID ";
			}
			if(reportSummary.compareTo("group") == 0)
			{
				sqlCmd = sqlCmd +"  where A.GRP_DBID = ? ";
				params.add(grpOrLeadId);
			}

			sqlCmd = sqlCmd +  	" AND event_time " ;
			sqlCmd = sqlCmd +  	" >= ?" ;
			sqlCmd = sqlCmd +  	" AND event_time " ;
			sqlCmd = sqlCmd +  	"<= ?" ;
			sqlCmd = sqlCmd +  	"  and  t_not_ready >0 ";
			sqlCmd = sqlCmd +	" order by not_ready_reason" ;
			// The dates are added after the id because their placeholders come after it in the SQL
			// text; setParams binds strictly by position.
			params.add(startingDate);
			params.add(endDate);

			System.out.println("\n  gettingNameNrrForSummaryReport sqlCmd.." + sqlCmd );

			stat = conn.prepareStatement(sqlCmd);
			setParams(stat, params);
			rs = stat.executeQuery(); 
			while(rs.next())
			{
				nrr_Name = rs.getString("name");
				if(nrr_Name.compareTo("") == 0)
					nrr_Name ="No reason" ;
				m_vAllNRR.add(nrr_Name);
			}					
			rs.close(); 
			rs = null;
			stat.close(); 
			stat = null;
			conn.close(); 
			conn = null;            
		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			retour ="SQLException";
			 System.out.println("\n Error java.sql.SQLException ..");
			ee.printStackTrace ();		
		} 		
		catch (Exception ee) 
		{ 
			retour ="Exception";
			 System.out.println("\n Error Exception ..");
			ee.printStackTrace ();		
		}
		finally 
		{
			try
			{
				if(rs != null) 
					rs.close();
				if(stat != null) 
					stat.close();
				if(conn != null) 
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return retour;
	}// # end gettingNameNrrForSummaryReport

	
		
	/***************************************************************************
		for each agent grp that assigned to an leader or group and for the entire period.
	****************************************************************************/
	public void BuildNRRForSummaryReport( String grpOrLeadId,  String agentId, String reportType , 
		String startingDate,  String endDate, String reportSummary )
	{
		// For one agent of the group or team, stores an nrrData per not-ready reason in
		// map_AgentSummaryNRR. It opens a local connection because its caller still has a result
		// set open on conn. globalInfo.NRR_vector is cleared here but not refilled.
		PreparedStatement stat2 = null; 
		Vector params = new Vector();
		ResultSet rs2 = null; 
		Connection conn2 = null;
		String nrr_Name = "";		
		String nrr_Percent = "0.00";
		String interval = "";
		globalInfo.NRR_vector.clear();

		try
		{			
			conn2 =  m_ds.getConnection();
			String sqlCmd = ""; 

			if(reportType.compareTo("Daily") == 0 )
				interval = "INTERVAL 1 DAY";

			if(reportType.compareTo("Monthly") == 0 )
				interval = "INTERVAL 1 MONTH";

			if(reportType.compareTo("Yearly") == 0 )
				interval = "INTERVAL 1 YEAR";

			sqlCmd = "select not_ready_reason as name, Sum(n_not_ready)  as nombre, "; 
			sqlCmd = sqlCmd + " Sum(t_not_ready) as duree from datamart_not_ready_reason A use index(event_time,agent_id)";

			if(reportSummary.compareTo("leader") == 0)
			{
				// In leader mode, cfg_person is joined with a comma and then filtered in WHERE;
				// agentId is added before the team id because A.AGENT_ID's placeholder comes first
				// in the text.
				sqlCmd = sqlCmd +" ,cfg_person P use index(primary,cfg_person_LOGIN_ID) inner join wfm_team_agents T use index(primary) ";
				sqlCmd = sqlCmd +" on P.DBID = T.agent_dbid";	
				sqlCmd = sqlCmd + " WHERE A.AGENT_ID = ?" ;
				sqlCmd = sqlCmd + " and T.TEAM_DBID = ? " ;	
				params.add(agentId);
				params.add(grpOrLeadId);
				sqlCmd = sqlCmd + " and P.LOGIN_ID= A.AGENT_ID";
			}
			if(reportSummary.compareTo("group") == 0)
			{
				// In group mode, the group id comes before the agent id, which again follows the
				// placeholder order.
				sqlCmd = sqlCmd +"  where A.GRP_DBID = ? ";	
				sqlCmd = sqlCmd + " and A.AGENT_ID = ? " ;				
				params.add(grpOrLeadId);
				params.add(agentId);
			}
			sqlCmd = sqlCmd + 	" AND event_time " ;
			sqlCmd = sqlCmd +  	" >= ?" ;
			sqlCmd = sqlCmd +  	" AND event_time " ;
			sqlCmd = sqlCmd +  	"<= ?" ;
			sqlCmd = sqlCmd +  	"  and  t_not_ready >0 ";
			params.add(startingDate);
			params.add(endDate);

			sqlCmd = sqlCmd +	" GROUP BY not_ready_reason " ;
			sqlCmd = sqlCmd +	" order by not_ready_reason" ;

			stat2 = conn2.prepareStatement(sqlCmd);
			setParams(stat2, params);
			rs2 = stat2.executeQuery(); 

			if (DEBUG_EXT )
			{
				 System.out.println ( "BuildNRRForSummaryReport agentId-----"+ agentId); 
				 System.out.println ( "**************sqlCmd-----"+ sqlCmd);
			}

			String nrrKey = "";
			while(rs2.next())
			{				
				nrr_Name = rs2.getString("name");

				if(nrr_Name.compareTo("") == 0)
					nrr_Name ="No reason" ;

				// Example: agent 1001 with reason Lunch gives the key '1001-Lunch', and an empty
				// reason gives '1001-No reason'.
				nrrKey = agentId + "-" + nrr_Name;
				
				nrrData tmpNrrElt = new nrrData();
				tmpNrrElt.nrrCount = rs2.getLong("nombre");
				tmpNrrElt.nrrDuration = rs2.getLong("duree");
				tmpNrrElt.nrrName = nrr_Name;

				// The division uses the totalNotReadyTime that buildAgentSummaryInfosForPeriod set
				// for this same agent just before the call; for example, 300 out of 1200 passes
				// 25.0.
				if( globalInfo.totalNotReadyTime > 0)
					nrr_Percent = globalInfo.formatDecimalDouble( (double)(tmpNrrElt.nrrDuration*100) /  globalInfo.totalNotReadyTime ,2);

				tmpNrrElt.nrrPercent = nrr_Percent;
					
				// A later row with the same key replaces the earlier entry; GROUP BY returns one
				// row per raw reason value.
				map_AgentSummaryNRR.put(nrrKey, tmpNrrElt);					

			}
			rs2.close(); 
			rs2 = null;
			stat2.close(); 
			stat2 = null;
			conn2.close(); 
			conn2 = null;            
		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			ee.printStackTrace ();		
		} 		
		catch (Exception ee) 
		{ 
			ee.printStackTrace ();		
		}
		finally 
		{
			try
			{
				if(stat2 != null) 
					stat2.close();				
				if(rs2 != null) 
					rs2.close();				
				if(conn2 != null) 
					conn2.close();				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}// end BuildNRRForSummaryReport



	/***************************************************************************
		 Build agent Summary Infos For Week, Month OR Year
	****************************************************************************/
	public String buildAgentSummaryInfosForPeriod( String grpOrLeadId,  String reportType,
		String startDate,  String endDate, String reportSummary )
	{
		// Fills m_vAllDetails for every agent of a group (reportSummary 'group', matched on
		// GRP_DBID) or of a team (reportSummary 'leader', matched on wfm_team_agents TEAM_DBID).
		// It then fills map_Agent_forProduc and m_vAllNRR. Returns 'success', 'sqlException' or
		// 'exception'.
		Statement stat = null; 
		ResultSet rs = null; 
		conn = null;
		String sret = "success";
		String sqlCmd=null;
		String sqlDrop = null;
		String sqlCmd2 = null;
		PreparedStatement statCreate = null;
		Vector params = new Vector();
		globalInfo = null;

		// A new globalInfo is created and all summary outputs are cleared, so nothing from an
		// earlier report can carry into this one.
		globalInfo  = new beanAgentGlobalInfo();				
		m_vAllDetails.clear();
		this.map_AgentSummaryNRR.clear();
		try 
		{
			conn =  m_ds.getConnection();
			stat = conn.createStatement();
			// PERFTABLE is a MySQL temporary table that only this connection can see. Dropping it
			// first lets the CREATE succeed when a reused connection still holds the table from an
			// earlier call.
			sqlDrop = "DROP TABLE IF EXISTS PERFTABLE";			
			stat.executeUpdate(sqlDrop);

			// CREATE TEMPORARY TABLE ... AS takes its column names from the first SELECT of the
			// UNION, so the other two parts must list the same columns in the same order.
			sqlCmd=" CREATE TEMPORARY TABLE PERFTABLE as";

			 sqlCmd = sqlCmd + "  ( select P.LOGIN_ID,";
			 sqlCmd = sqlCmd + "  sum(n_login) as n_login, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
			 sqlCmd = sqlCmd + " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
			 sqlCmd = sqlCmd + " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in)" + 
				" as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
			 sqlCmd = sqlCmd + " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer," + 
				"sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
			 sqlCmd = sqlCmd + " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,   ";
			 sqlCmd = sqlCmd + "  P.last_name as LAST_NAME ,P.first_name as FIRST_NAME ,0 as activity_time,0 as n_yes, 0 as n_no ";

			if(reportSummary.compareTo("leader") == 0)
			{			
				// Leader mode restricts the join through wfm_team_agents to the team's agents and
				// then matches datamart rows by login.
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID) inner join cfg_person P USE INDEX(PRIMARY) ";
				sqlCmd = sqlCmd +" inner join wfm_team_agents T USE INDEX(PRIMARY) ";
				sqlCmd = sqlCmd +" on P.DBID = T.agent_dbid ";		
				sqlCmd = sqlCmd + " and T.TEAM_DBID = ?";
				params.add(grpOrLeadId);
				sqlCmd = sqlCmd + " and A.AGENT_ID = P.LOGIN_ID";		
			}				

			if(reportSummary.compareTo("group") == 0)
			{
				// Group mode joins datamart rows to people by login and keeps only rows of the
				// requested group.
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID) inner join cfg_person P USE INDEX(PRIMARY) ";
				sqlCmd = sqlCmd +" on A.AGENT_ID = P.LOGIN_ID ";	
				sqlCmd = sqlCmd + " and A.GRP_DBID = ?";
				params.add(grpOrLeadId);
			}				

			// The date conditions start with AND, so in either mode they extend the ON clause
			// opened just above.
			sqlCmd = sqlCmd + " AND event_time >= ?";
			params.add(startDate);

			sqlCmd = sqlCmd + " AND event_time <= ? ";
			params.add(endDate);

			// HAVING drops agents whose summed login time in part one is 0.
			sqlCmd = sqlCmd + " GROUP BY P.LOGIN_ID HAVING t_login > 0 )";


			// Each UNION part fills only its own columns and puts 0 in the rest, but every part
			// carries the person's names so that the merged row cannot take a 0 name. Part one gives
			// login and call totals, part two scheduled WORK seconds, part three adherence yes/no
			// counts. sqlCmd2 sums by login_id to merge them into one row per agent, e.g. t_login
			// 3600 from part one plus activity_time 28800 from part two.
			sqlCmd = sqlCmd + " UNION ";
			sqlCmd = sqlCmd + "  ( select P.LOGIN_ID,";
			sqlCmd = sqlCmd + "  0 as n_login, 0 as t_login, 0 as n_in_call_inbound , 0 as n_in_call_outbound,";
			sqlCmd = sqlCmd + " 0 as t_in_call_inbound, 0 as t_in_call_outbound,0 as n_wait_for_next_call ,0 as" +
				" t_wait_for_next_call,";
			sqlCmd = sqlCmd + "  0 as n_wrap_up_in, 0 as t_wrap_up_in,   0 as n_wrap_up_out, 0 as t_wrap_up_out,";
			sqlCmd = sqlCmd + " 0 as n_single_transfer,0 as t_single_transfer,0 as  n_two_step_transfer,  0 as t_two_step_transfer, ";
			sqlCmd = sqlCmd + " 0 as n_hold,0 as t_hold ,0 as n_not_ready, 0 as t_not_ready,  ";
			sqlCmd = sqlCmd + "  P.last_name as LAST_NAME,P.first_name as FIRST_NAME,sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as ACTIVITY_TIME,0 as n_yes, 0 as n_no ";
			sqlCmd = sqlCmd + " FROM `wfm_details` W USE INDEX(activity_type)  inner join `cfg_person` P   ";

			// Only leader mode adds the team join; its conditions are appended to the same ON
			// clause a few steps later.
			if(reportSummary.compareTo("leader") == 0)
				sqlCmd = sqlCmd +"inner join wfm_team_agents T ";				
			sqlCmd = sqlCmd + " on   W.agent_dbid = P.dbid" ;			

			if(reportSummary.compareTo("leader") == 0)
			{
				sqlCmd = sqlCmd + " and T.TEAM_DBID = ? and P.DBID = T.agent_dbid ";
				params.add(grpOrLeadId);
			}
				
			if(reportSummary.compareTo("group") == 0)
			{
				sqlCmd= sqlCmd + "  and W.AGENT_GROUP_DBID = ?" ;
				params.add(grpOrLeadId);
			}

			sqlCmd= sqlCmd + " and W.activity_type = 'WORK'";	

			// A WORK period counts only when it starts and ends inside the range; a period that
			// crosses endDate is left out entirely.
			sqlCmd= sqlCmd + "  AND start_time >= ?";
			params.add(startDate);

			sqlCmd= sqlCmd + " AND end_time <= ? ";
			params.add(endDate);

			sqlCmd= sqlCmd + " GROUP BY P.LOGIN_ID  )" ;

			 sqlCmd = sqlCmd + " UNION ";
			 sqlCmd = sqlCmd + "  ( select P.LOGIN_ID,";
			 sqlCmd = sqlCmd + "  0 as n_login, 0 as t_login, 0 as n_in_call_inbound , 0 as n_in_call_outbound,";
			 sqlCmd = sqlCmd + " 0 as t_in_call_inbound, 0 as t_in_call_outbound,0 as n_wait_for_next_call ,0 as" +
				" t_wait_for_next_call,";
			 sqlCmd = sqlCmd + "  0 as n_wrap_up_in, 0 as t_wrap_up_in,   0 as n_wrap_up_out, 0 as t_wrap_up_out,";
			 sqlCmd = sqlCmd + " 0 as n_single_transfer,0 as t_single_transfer,0 as  n_two_step_transfer,  0 as t_two_step_transfer, ";
			 sqlCmd = sqlCmd + " 0 as n_hold,0 as t_hold ,0 as n_not_ready, 0 as t_not_ready,  ";
			 sqlCmd = sqlCmd + "  P.last_name as LAST_NAME,P.first_name as FIRST_NAME,0 as ACTIVITY_TIME,sum(n_yes) as n_yes,sum(n_no) as n_no ";
			 sqlCmd = sqlCmd + "  from `datamart_adherence_details` D USE INDEX(EVENT_TIME,GRP_DBID) inner join `cfg_person` P ";

			if(reportSummary.compareTo("leader") == 0)
			{
				sqlCmd = sqlCmd +" inner join wfm_team_agents T ";
				// In leader mode, the team link must match both the person and the adherence row's
				// AGENT_DBID.
				sqlCmd = sqlCmd +" on P.DBID = T.agent_dbid  and D.LOGIN_ID = P.LOGIN_ID ";		
				sqlCmd = sqlCmd + " and  T.TEAM_DBID = ? ";
				sqlCmd = sqlCmd + " and T.AGENT_DBID = D.AGENT_DBID  ";
				sqlCmd = sqlCmd + "and  event_time >= ?";
				sqlCmd = sqlCmd + " AND event_time <= ?  ";
				params.add(grpOrLeadId);
				params.add(startDate);
				params.add(endDate);
			} 

			if(reportSummary.compareTo("group") == 0)
			{	
				sqlCmd = sqlCmd + " on D.LOGIN_ID = P.LOGIN_ID ";
				// In group mode, adherence rows count only when their AGENT_GROUP_DBID equals
				// GRP_DBID and both equal the requested id.
				sqlCmd = sqlCmd + " and GRP_DBID = ? and AGENT_GROUP_DBID=GRP_DBID ";
				sqlCmd = sqlCmd + "and  event_time >= ?";
				sqlCmd = sqlCmd + " AND event_time <= ?  ";
				params.add(grpOrLeadId);
				params.add(startDate);
				params.add(endDate);
			} 

			sqlCmd = sqlCmd + " GROUP BY D.LOGIN_ID ORDER BY LAST_NAME )";
			 System.out.println ( "\n" + sqlCmd ); 
			

			// Sums the three parts per login_id. FIRST_NAME and LAST_NAME are taken without
			// aggregation, which is consistent only because every part carries the same person's
			// names for a login. The final ORDER BY LAST_NAME sets the order of m_vAllDetails.
			sqlCmd2 = "  select login_id, sum(n_login) as n_login, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
			sqlCmd2 = sqlCmd2 +  " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
			sqlCmd2 = sqlCmd2 +  " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in)" +  
				" as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
			sqlCmd2 = sqlCmd2 +  " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) " +  
				"as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
			sqlCmd2 = sqlCmd2 +  " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,   ";
			sqlCmd2 = sqlCmd2 +  "  FIRST_NAME,LAST_NAME,sum(activity_time) as activity_time,sum(n_yes) as n_yes,sum(n_no) as n_no" +
				" FROM  PERFTABLE  GROUP BY login_id ";
			sqlCmd2 = sqlCmd2 +  "  ORDER BY LAST_NAME";

			System.out.println ( "\n Building summary report sqlCm2 : " +  sqlCmd2); 

			// All collected values are bound in one pass, so the order of the Vector must follow
			// the placeholder order across all three parts: nine values in either mode, namely id,
			// start and end, repeated three times.
			statCreate = conn.prepareStatement(sqlCmd);
			setParams(statCreate, params);
			statCreate.executeUpdate();
			statCreate.close();
			statCreate = null;

			// Runs on the same connection as the CREATE, which is required because only that
			// session can see PERFTABLE.
			rs = stat.executeQuery(sqlCmd2);    			
		
			while(rs.next())
			{
				System.out.println ( "\n -------rs.next true------- "); 
				// An agent found only in WFM or adherence rows has t_login 0 and is skipped; for
				// example, 28800 of scheduled WORK time with no login gives no entry.
				if(rs.getLong("t_login") > 0)
				{
					 globalInfo  = new beanAgentGlobalInfo();			 
					globalInfo.agent_id = rs.getString("login_id");

					// The name lookup opens a separate connection once for each agent row, while
					// rs stays open on conn.
					if(reportSummary.compareTo("leader") == 0)
					globalInfo.grpOrLeader_name =  getLeaderName(grpOrLeadId) ;

					if(reportSummary.compareTo("group") == 0)
					globalInfo.grpOrLeader_name =  getGroupName(grpOrLeadId) ;

					System.out.println ( "grpOrLeader_name ===" + globalInfo.grpOrLeader_name );
					// The last name is upper-cased, or empty when it is NULL; the first name is
					// kept as returned and may be null.
					globalInfo.last_name = (rs.getString("LAST_NAME") == null) ? "" : rs.getString("LAST_NAME").toUpperCase(); 
					globalInfo.first_name = rs.getString("FIRST_NAME");

					globalInfo.totalHoldTime = rs.getLong("t_hold");
					globalInfo.totalLoginTime = rs.getLong("t_login");
					globalInfo.totalNotReadyTime = rs.getLong("t_not_ready");
					globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
					globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
					globalInfo.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
					globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
					globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
					globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
					globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");

					globalInfo.n_hold = rs.getInt("n_hold");
					globalInfo.n_Inbound = rs.getInt("n_in_call_inbound");
					globalInfo.n_login = rs.getInt("n_login");
					globalInfo.n_NotReady = rs.getInt("n_not_ready");
					globalInfo.n_Outbound = rs.getInt("n_in_call_outbound");
					globalInfo.n_single_transfer = rs.getInt("n_single_transfer");
					globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
					globalInfo.n_Wait = rs.getInt("n_wait_for_next_call");
					globalInfo.n_Wrap_In_up = rs.getInt("n_wrap_up_in");
					globalInfo.n_Wrap_Out_up = rs.getInt("n_wrap_up_out");

					globalInfo.n_no = rs.getInt("n_no");
					globalInfo.n_yes = rs.getInt("n_yes");
					globalInfo.Scheduled = rs.getLong("activity_time");

					 // Called after totalNotReadyTime is set, so that the percentages stored in
					 // map_AgentSummaryNRR use this agent's own total.
					 BuildNRRForSummaryReport( grpOrLeadId, globalInfo.agent_id, reportType , 
						startDate, endDate , reportSummary );
						m_vAllDetails.addElement(globalInfo);
				}
			} // end while
		
			// PERFTABLE is dropped here only when at least one agent was kept; otherwise it
			// remains on the connection until the next call's DROP or until the session ends.
			if(m_vAllDetails.size() > 0)
					stat.executeUpdate(sqlDrop);

			// conn is closed and nulled before the nested calls below, because both of them open
			// their own connection into the same field.
			rs.close(); 
			rs = null;
			stat.close(); 
			stat = null;
			conn.close(); 
			conn = null;            

			System.out.println ( "fin  try ds buildAgentSummaryInfosForPeriod"); 
			
			//Take in count Max Wrap Up Time And NRRs for Productivity for each agent
			buildNrrAndWrapUpTimeforProductivuty( grpOrLeadId, reportType , 
				startDate, endDate, reportSummary);

			// Fills m_vAllNRR with the reason names that can be paired with the agent ids in the
			// keys of map_AgentSummaryNRR.
			gettingNameNrrForSummaryReport(  grpOrLeadId,   reportType ,  startDate,   endDate ,reportSummary );

		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			sret ="sqlException";
			ee.printStackTrace ();			
		} 		
		catch (Exception ee) 
		{ 
			sret ="exception";
			ee.printStackTrace ();			
		}
		finally 
		{
			try
			{
				if(stat != null) 
					stat.close();
				if(conn != null) 
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return sret;
	}// end buildAgentSummaryInfosForPeriod
	
	
	/***************************************************************************
		Take in count Max Wrap Up Time for Productivity for each agent
		and NRRs in each group for Productivity for each agent.
	****************************************************************************/
	public String buildNrrAndWrapUpTimeforProductivuty( String grpOrLeadId,  String reportType,
		String startDate,  String endDate, String reportSummary )
	{
		// Works in two passes on one connection. Pass one groups login and wrap-up totals by agent
		// and group, records each agent's login time in map_Agent_forProduc, and charges wrap-up
		// time beyond each group's limit. Pass two adds the not-ready time that counts against
		// productivity. Returns 'success', 'sqlException' or 'exception'.
		String sret = "success";
		PreparedStatement stat = null; 
		PreparedStatement statProduc = null;
		Vector params = new Vector();
		ResultSet rs = null; 
		ResultSet rsProduc = null;
		conn = null;
		String sqlCmd="";
		String sqlCmdProduc="";
		tNotReadyAndWrapUpProduc = 0;
		long AvgTWrapUp = 0;
		map_Agent_forProduc.clear();
		String key="";

		try
		{
			conn =  m_ds.getConnection();
			// Prepared once before the loop and rebound with each row's group id, so the limit is
			// read for whichever group the row belongs to.
			sqlCmdProduc = "select MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY from cfg_agent_group";
			sqlCmdProduc = sqlCmdProduc + " where DBID = ? " ;
			statProduc = conn.prepareStatement(sqlCmdProduc);

			// An empty GRP_DBID falls back to the person's AGENT_GROUP_DBID. Because the query
			// groups by login and agent_grp_id, an agent gets one row per group.
			sqlCmd = "select P.LOGIN_ID, A.GRP_DBID as GRP_DBID , if(A.GRP_DBID='', P.AGENT_GROUP_DBID,A.GRP_DBID ) as agent_grp_id,";
			
			if(reportSummary.compareTo("leader") == 0)
				sqlCmd = sqlCmd + " T.TEAM_DBID, ";
			sqlCmd = sqlCmd + "sum(t_login) as t_login,sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in, "; 
			sqlCmd = sqlCmd + "sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out";
		
			if(reportSummary.compareTo("leader") == 0)
			{
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) inner join ";			
				sqlCmd = sqlCmd +" cfg_person P  use index(primary) inner join wfm_team_agents T use index(primary) on P.DBID = T.agent_dbid ";	
				sqlCmd = sqlCmd + " and T.TEAM_DBID = ? ";
				params.add(grpOrLeadId);
				sqlCmd = sqlCmd + " and A.AGENT_ID = P.LOGIN_ID  ";		
			}				

			if(reportSummary.compareTo("group") == 0)
			{
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) inner join cfg_person P use index(primary,cfg_person_LOGIN_ID)";
				sqlCmd = sqlCmd +" on A.AGENT_ID = P.LOGIN_ID ";	
				sqlCmd = sqlCmd + " and A.GRP_DBID = ? ";
				params.add(grpOrLeadId);
			}				

			sqlCmd = sqlCmd +  "  AND event_time >= ?";
			params.add(startDate);
			sqlCmd = sqlCmd +  " AND event_time <= ? ";
			params.add(endDate);
			sqlCmd = sqlCmd +  " GROUP BY P.LOGIN_ID,agent_grp_id HAVING t_login > 0 ";

			System.out.println ( "\n sqlCmd " + sqlCmd); 
			
			stat = conn.prepareStatement(sqlCmd);
			setParams(stat, params);
			rs = stat.executeQuery();   

			while(rs.next())
			{							
				//Add Infos for NRR calculation
				key = rs.getString("LOGIN_ID");
				// An agent with rows in several groups arrives once per group. The first row
				// creates the entry and later rows add to its login time; for example, 3600 and
				// 1800 give 5400.
				agentData tmpAgentElt  = (agentData) map_Agent_forProduc.get (key);
				if ( tmpAgentElt != null )
				{
					
					tmpAgentElt.totLoginTime = tmpAgentElt.totLoginTime + rs.getLong("t_login");						
				} 
				else 
				{
					tmpAgentElt = new agentData();

					tmpAgentElt.totLoginTime = rs.getLong("t_login");
					tmpAgentElt.agt_id = rs.getString("LOGIN_ID");
					tmpAgentElt.totWrapUpForProduc = 0;
					tmpAgentElt.totNrrForProduc = 0;

					map_Agent_forProduc.put( key, tmpAgentElt);
				}
				System.out.println ( " \n  : login_id=[" + key + "] totLoginTime " + tmpAgentElt.totLoginTime ); 
				
				//Add Infos for WrapUp calculation
				if((rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out") ) > 0)
				{
					long t = rs.getLong("t_wrap_up_in") + rs.getLong("t_wrap_up_out");
					long n = rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out");

					System.out.println ( "\n ----------t= "+t+" ----------n="+n); 

					// This is integer division, so a total of 905 over 10 wrap-ups gives an
					// average of 90.
					AvgTWrapUp = (rs.getLong("t_wrap_up_in") + rs.getLong("t_wrap_up_out"))/ (rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out"));

					statProduc.setString(1, rs.getString("agent_grp_id"));

					System.out.println ( "\n sqlCmdProduc "+sqlCmdProduc);

					// Executing statProduc again replaces its previous result set, because JDBC
					// closes a statement's open result set on each new execute.
					rsProduc = statProduc.executeQuery();

					// When no cfg_agent_group row matches agent_grp_id, nothing is added for this row.
					if ( rsProduc.next() )
					{						
						System.out.println ( "\n MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY "+rsProduc.getLong("MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY") ); 
						tmpAgentElt  = (agentData) map_Agent_forProduc.get (key);
						if ( tmpAgentElt != null )
						{
							//if avgT - MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY > 0
							if(AvgTWrapUp - rsProduc.getLong("MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY") > 0 )
								tmpAgentElt.totWrapUpForProduc = tmpAgentElt.totWrapUpForProduc + ((rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out"))* ( AvgTWrapUp -  rsProduc.getLong("MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY")));
							System.out.println ( " \n  : login_id=[" + key + "] totWrapUpForProduc "+tmpAgentElt.totWrapUpForProduc); 
						}
					}
				}
			}// end while
			
			// The pass-one statements are closed and params is cleared before pass two builds new
			// statements on the same connection.
			rs.close();
			stat.close();
			statProduc.close();
			params.clear();
			sqlCmdProduc = "select IN_PRODUCTIVITY from cfg_not_ready_reason where NAME = ?";
			statProduc = conn.prepareStatement(sqlCmdProduc);

			// Groups not-ready time by agent and reason, keeping only rows with positive time.
			sqlCmd = "select P.LOGIN_ID , not_ready_reason as name, ";
			sqlCmd = sqlCmd + " Sum(t_not_ready) as duree ";

			if(reportSummary.compareTo("leader") == 0)
			{
				sqlCmd = sqlCmd + " from datamart_not_ready_reason A use index(event_time,agent_id) inner join";
				sqlCmd = sqlCmd +" cfg_person P use index(primary) inner join " ;
				sqlCmd = sqlCmd + " wfm_team_agents T use index(primary) on P.DBID = T.agent_dbid ";	
				sqlCmd = sqlCmd + " and T.TEAM_DBID = ? " ;	
				params.add(grpOrLeadId);
				sqlCmd = sqlCmd + "  and A.AGENT_ID = P.LOGIN_ID  ";		
			}				

			if(reportSummary.compareTo("group") == 0)
			{
				sqlCmd = sqlCmd + " from datamart_not_ready_reason A use index(event_time,agent_id) ";
				sqlCmd = sqlCmd +" inner join cfg_person P use index(primary,cfg_person_LOGIN_ID) ";	
				sqlCmd = sqlCmd + " on A.AGENT_ID = P.LOGIN_ID ";
				sqlCmd = sqlCmd + " AND A.GRP_DBID = ? ";
				params.add(grpOrLeadId);
			}				

			sqlCmd = sqlCmd + "  AND event_time >= ?";
			params.add(startDate);
			sqlCmd = sqlCmd + " AND event_time <= ? ";
			params.add(endDate);
			sqlCmd = sqlCmd + " and  t_not_ready >0 ";
			sqlCmd = sqlCmd + " GROUP BY P.LOGIN_ID,not_ready_reason ";
			sqlCmd = sqlCmd + " order by P.LOGIN_ID";

			System.out.println ( "buildNrrAndWrapUpTimeforProductivuty NRR sqlCmd-----" + sqlCmd); 

			stat = conn.prepareStatement(sqlCmd);
			setParams(stat, params);
			rs = stat.executeQuery();
			String nrr_Name="";
			while(rs.next())
			{
				nrr_Name = rs.getString("name");
				key = rs.getString("LOGIN_ID");
				//Verify if productuvity is set on for this NRR
				
				if(nrr_Name.compareTo("") != 0)
				{
					statProduc.setString(1, nrr_Name);
					System.out.println( "buildNrrAndWrapUpTimeforProductivuty IN_PRODUCTIVITY sqlCmdProduc-----" + sqlCmdProduc); 
					rsProduc = statProduc.executeQuery();
					if ( rsProduc.next() && (rsProduc.getInt("IN_PRODUCTIVITY") == 1) )
					{
						//Add Infos for Not ready reason calculation
						agentData tmpAgentElt  = (agentData) map_Agent_forProduc.get (key);
						// Agents that have not-ready rows but no login row from pass one have no
						// map entry and are skipped.
						if ( tmpAgentElt != null )
						{
							tmpAgentElt.totNrrForProduc = tmpAgentElt.totNrrForProduc + rs.getLong("duree");	
							System.out.println ( " \n  in if: login_id=[" + key + "] totNrrForProduc "+tmpAgentElt.totNrrForProduc); 
						}
					}
				}
				else {
					agentData tmpAgentElt  = (agentData) map_Agent_forProduc.get (key);
					if ( tmpAgentElt != null )
					{
						tmpAgentElt.totNrrForProduc = tmpAgentElt.totNrrForProduc + rs.getLong("duree");				
						System.out.println ( " \n  in else: login_id=[" + key + "] totNrrForProduc "+tmpAgentElt.totNrrForProduc); 
					}
				}
			}
			rs.close(); 
			rs = null;
			stat.close(); 
			stat = null;
			statProduc.close(); 
			statProduc = null;
			if (rsProduc != null)
			{
				rsProduc.close(); 
				rsProduc = null;   
			}
			conn.close(); 
			conn = null;            

			System.out.println ( "fin  try ds buildNrrAndWrapUpTimeforProductivuty"); 
		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			sret ="sqlException";
			ee.printStackTrace ();			
		} 		
		catch (Exception ee) 
		{ 
			sret ="exception";
			ee.printStackTrace ();			
		}
		finally 
		{
			try
			{
				if(stat != null) 
					stat.close();
				if(conn != null) 
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return sret;
	}// end buildNrrAndWrapUpTimeforProductivuty


	/***************************************************************************
		 Build agent Infos For Week, Month OR Year
	****************************************************************************/

	public String buildAgentGlobalInfosForPeriod( String agentId,  String reportType,
			String startDate,  String endDate )
	{
		// Builds globalInfo for one agent with three queries on one connection: the summed
		// datamart_cmp_info_no_agg counters, the adherence yes/no counts and the scheduled WORK
		// time. A query that returns no row leaves its fields at the values of a new
		// beanAgentGlobalInfo. Returns 'success', 'sqlException' or 'exception'.
		PreparedStatement stat = null;
		PreparedStatement stat2 = null; 
		PreparedStatement stat3 = null; 

		conn = null;
		String sret = "success";
		String sqlDrop = null;
		String sqlCmd=null;
		String interval = "";
		globalInfo = null;
		int i = 0;

		try 
		{
			conn =  m_ds.getConnection();
			// A new object is created before the queries, so an agent with no activity gets zeroed
			// counters instead of the previous agent's values.
			globalInfo  = new beanAgentGlobalInfo();			


			if(reportType.compareTo("Daily") == 0 )
				interval = "INTERVAL 1 DAY";

			if(reportType.compareTo("Monthly") == 0 )
				interval = "INTERVAL 1 MONTH";

			if(reportType.compareTo("Yearly") == 0 )
				interval = "INTERVAL 1 YEAR";

			sqlCmd= " SELECT sum(n_login) as n_login, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
			sqlCmd = sqlCmd +  " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
			sqlCmd = sqlCmd +  " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) " +
				"as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
			sqlCmd = sqlCmd +  " sum(n_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
			sqlCmd = sqlCmd +  " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready, P.login_id as login_id, P.last_name as last_name,P.first_name as first_name ";

			sqlCmd = sqlCmd +  " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID and";
			sqlCmd= sqlCmd + " event_time >= ?";

			sqlCmd= sqlCmd + " AND event_time <= ? ";
			sqlCmd = sqlCmd +  " AND A.AGENT_ID = ?";
			sqlCmd = sqlCmd +  " GROUP BY A.AGENT_ID ";

			if(DEBUG_EXT )
				System.out.println ( "buildAgentGlobalInfosForPeriod  sqlCmd-----" + sqlCmd); 
			
			stat = conn.prepareStatement(sqlCmd);
			// Here the bind order is start, end, agent, matching the placeholder order in this
			// query.
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, agentId);
			ResultSet rs = stat.executeQuery();    

			String agtID = "";
			String agt_lastname = "";
			String agt_firstname = "";
			
			if(rs.next())
			{
				agtID = rs.getString("login_id");
				agt_lastname =  rs.getString("last_name");
				agt_firstname =  rs.getString("first_name");
				
				globalInfo.totalHoldTime = rs.getLong("t_hold");
				globalInfo.totalLoginTime = rs.getLong("t_login");
				globalInfo.totalNotReadyTime = rs.getLong("t_not_ready");
				globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
				globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
				globalInfo.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
				globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
				globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
				globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
				globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");
				globalInfo.n_hold = rs.getInt("n_hold");
				globalInfo.n_Inbound = rs.getInt("n_in_call_inbound");
				globalInfo.n_login = rs.getInt("n_login");
				globalInfo.n_NotReady = rs.getInt("n_not_ready");
				globalInfo.n_Outbound = rs.getInt("n_in_call_outbound");
				globalInfo.n_single_transfer = rs.getInt("n_single_transfer");
				globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
				globalInfo.n_Wait = rs.getInt("n_wait_for_next_call");
				globalInfo.n_Wrap_In_up = rs.getInt("n_wrap_up_in");
				globalInfo.n_Wrap_Out_up = rs.getInt("n_wrap_up_out");
			}

			// Sums the adherence yes and no counts for the same login and period.
			sqlCmd = " SELECT sum(n_yes) as n_yes, sum(n_no) as n_no" ;				
			sqlCmd= sqlCmd + " FROM datamart_adherence_details D use index(event_time,login_id) where " ;
			sqlCmd= sqlCmd + " event_time >= ?";
			sqlCmd= sqlCmd + " AND event_time <= ?  ";
			sqlCmd = sqlCmd +  " AND D.LOGIN_ID = ?";
			sqlCmd = sqlCmd +  " GROUP BY D.LOGIN_ID  ";

			if(DEBUG_EXT )
				System.out.println ( "buildAgentGlobalInfosForPeriod  n_yes, n_no-----" + sqlCmd); 
			
			stat2 = conn.prepareStatement(sqlCmd);
			stat2.setString(1, startDate);
			stat2.setString(2, endDate);
			stat2.setString(3, agentId);
			ResultSet rs2 = stat2.executeQuery();    

			if(rs2.next())
			{									
				globalInfo.n_no = rs2.getInt("n_no");
				globalInfo.n_yes = rs2.getInt("n_yes");
			}

			// The difference of UNIX_TIMESTAMP values gives seconds, so a 09:00 to 17:00 WORK
			// block adds 28800. Only start_time is checked against both bounds, so a block that
			// begins inside the range but ends after endDate counts in full.
			sqlCmd= " SELECT sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as activity_time " ;
			sqlCmd= sqlCmd + " FROM wfm_details W use index(agent_dbid,start_time) inner join cfg_person P use index(PRIMARY,cfg_person_LOGIN_ID) on W.agent_dbid = P.dbid and " ;
			sqlCmd= sqlCmd + " start_time >= ?";

			sqlCmd= sqlCmd + " AND start_time <= ? ";
			sqlCmd= sqlCmd + " AND W.activity_type = 'WORK'";
			sqlCmd= sqlCmd + " AND P.LOGIN_ID = ?";
			sqlCmd= sqlCmd + " GROUP BY P.LOGIN_ID  ";

			if(DEBUG_EXT )
				System.out.println ( "buildAgentGlobalInfosForPeriod  activity_time-----" + sqlCmd); 

			stat3 = conn.prepareStatement(sqlCmd);
			stat3.setString(1, startDate);
			stat3.setString(2, endDate);
			stat3.setString(3, agentId);
			ResultSet rs3 = stat3.executeQuery();    

			if(rs3.next())
			{									
				globalInfo.Scheduled = rs3.getLong("activity_time");
			}

			rs.close(); 
			rs = null;
			stat.close(); 
			stat = null;
			rs2.close(); 
			rs2 = null;
			stat2.close(); 
			stat2 = null;
			rs3.close(); 
			rs3 = null;
			stat3.close(); 
			stat3 = null;
			// conn is closed and nulled before the calls below, because each of them opens its own
			// connection into this field.
			conn.close(); 
			conn = null;            
			
			// BuildNotReadyReasonForPeriod must run after the totals above, since its percentages
			// divide by globalInfo.totalNotReadyTime. Both calls catch their own exceptions, so a
			// failure inside them leaves sret at 'success'.
			buildFirstAndLastLoginTime( agentId, reportType, startDate, endDate);
			BuildNotReadyReasonForPeriod( agentId, reportType, startDate, endDate);

			System.out.println ( "\n this.globalInfo-----" + globalInfo.totalLoginTime); 

		} // end try
		catch (java.sql.SQLException ee) 
		{ 
			sret ="sqlException";
			ee.printStackTrace ();			
		} 		
		catch (Exception ee) 
		{ 
			sret ="exception";
			ee.printStackTrace ();
			
		}
		finally 
		{
			try
			{
				if (stat != null) 
					stat.close();
				if (stat2 != null) 
					stat2.close();
				if (stat3 != null) 
					stat3.close();
				if (conn != null) 
					conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return sret;
	}// end buildAgentGlobalInfosForPeriod
} // end class beanAgentGlobalInfoReport
