/*
 * Builds agent login-time reports from a MySQL datamart reached through a JNDI DataSource. The
 * constructor must obtain m_ds before any report call, or each query throws and the call returns
 * "exception". buildAgentGroupLoginReport first calls buildFirstLoginLastLogoutMap to fill
 * map_first_last with each agent's first login and last logout, keyed "agent|group". It then sums
 * login time per agent, merges in those times and, where no logout is known, looks up the next
 * logout after the range. buildAgentGroupLoginReportForAll does the same for several groups in one
 * pass and adds group names through getGroupName. Every caller-supplied value is put through
 * sqlEscape before it goes into a SQL literal.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanAgentLoginReport {
	
    /**
     * Shared by the two build methods, which each open, use and close it within one call; the
     * field is set back to null after a normal close so the finally block does not close it again.
     */
    private Connection conn;
	/**
	 * Stays null if the JNDI lookup in the constructor fails; every query method then fails on
	 * getConnection and falls into its catch block.
	 */
	private DataSource m_ds = null;
    public String firstLoginTime = "";
    public String lastLogoutTime = "";
    public long tloginTime = 0;    
    /**
     * Result list of buildAgentGroupLoginReportForAll, holding beanAgentLoginInfo rows with group
     * names, sorted after filling.
     */
    public Vector m_vAllDetails = new Vector(); 
    /**
     * Result list of buildAgentGroupLoginReport for one group, holding beanAgentLoginInfo rows,
     * sorted after filling.
     */
    public Vector m_gAllDetails = new Vector(); 
    public Vector m_ListName = new Vector();
    /**
     * Maps "agentId|groupDbid" to a beanAgentLoginInfo carrying firstLoginTime and lastLogoutTime;
     * rebuilt by each report call before the login-total query reads it.
     */
    private HashMap map_first_last = new HashMap();
    
    public beanAgentLoginReport(){
    	
    	// Lookup failures are only printed, so construction always completes even when no
    	// DataSource was found.
    	try {
			Context init = new InitialContext();
			Context ctx = (Context) init.lookup("java:comp/env");
			if (ctx == null) 
		     throw new Exception("Boom - No Context");
		     // The resource is looked up under the component's java:comp/env context.
		     m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs");
		         
		     if (m_ds != null) {
		          System.out.println("Got Context");
		         
		        }
		   }
		   catch (Exception e) 
		   {
			   e.printStackTrace();
		   }
		   
        try
        {
            // Loads the MySQL JDBC driver class by name; any failure is printed and construction
            // continues.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            System.out.println("Creating a new instance of agentLoginReport");
        }
        catch(ClassNotFoundException ee)
        {
            ee.printStackTrace();
        }
        catch(InstantiationException ef)
        {
            ef.printStackTrace();
        }
        catch(IllegalAccessException eg)
        {
            eg.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    

	public static void main(String[] args) {
		
		
	}
	

	
	/**
	 * Clears and refills map_first_last for one group with two queries on one statement, one for
	 * the first login and one for the last logout of each agent within the range; errors are
	 * printed and leave the map partly filled.
	 */
	private void buildFirstLoginLastLogoutMap(String agentGroupDBID, String startDate, String endDate) {
		
	     String sqlCmd = "";
		 // The earliest firstLoginSTime among each agent's events in the range becomes that
		 // agent's first login, formatted as "YYYY-MM-DD HH:MM:SS".
		 sqlCmd = "SELECT agent_id, DATE_FORMAT(min(firstLoginSTime), '%Y-%m-%d %H:%i:%s') as first_login ";
		  sqlCmd = sqlCmd + " FROM datamart_tmp_event use index(event_time) WHERE  grp_id ='" + sqlEscape(agentGroupDBID) + "'";
		  sqlCmd = sqlCmd  + " and event_time >='" + sqlEscape(startDate) + "' AND  event_time <= '" + sqlEscape(endDate) + "' ";
		  sqlCmd = sqlCmd  + " GROUP BY agent_id ORDER BY agent_id";
		  
		  System.out.println(new Date().toString() + "  " + sqlCmd);
		  
		  beanAgentLoginInfo agent = null;
		  Connection conn2 = null;
		  ResultSet rs2 = null;
		  Statement stat2 = null;
		  
		  // Clearing first keeps entries from an earlier group or range out of this report.
		  map_first_last.clear();
		  
		  try 
		  {
			conn2 = m_ds.getConnection();
		    stat2 = conn2.createStatement();

	        rs2 = stat2.executeQuery(sqlCmd);
	        while (rs2.next()) {  
		        
	           agent = new beanAgentLoginInfo();
	           agent.agt_id = rs2.getString("AGENT_ID");
               agent.grp_id = agentGroupDBID;
	           
	           agent.firstLoginTime = rs2.getString("first_login");
	           // The key joins agent and group with a bar, e.g. agent "1001" in group "7" gives
	           // "1001|7"; the report methods build the same key to read it back.
	           map_first_last.put(agent.agt_id + "|" + agent.grp_id, agent);
                  
		    }
	        
	        System.out.println(new Date().toString() + "  Number of elements=[" + map_first_last.size() + "]");
			  
	        // The latest previousEventSTime among events whose previous event was LOGOUT becomes
	        // the agent's last logout in the range.
	        sqlCmd = " SELECT agent_id, DATE_FORMAT(max(previousEventSTime), '%Y-%m-%d %H:%i:%s') as lastEvent ";
		    sqlCmd = sqlCmd + " FROM datamart_tmp_event use index(event_time,previousEvent)";
		    sqlCmd = sqlCmd + " WHERE grp_id = '" + sqlEscape(agentGroupDBID) + "' "; 
		    sqlCmd = sqlCmd + " AND event_time >='" + sqlEscape(startDate) + "' ";
		    sqlCmd = sqlCmd + " AND  event_time <= '" + sqlEscape(endDate) + "'";
			sqlCmd = sqlCmd + " AND previousEvent LIKE 'LOGOUT' ";
		    sqlCmd = sqlCmd + " GROUP BY agent_id ORDER BY agent_id";
		    
			 System.out.println("buildFirstAndLastLoginTime sqlCmd last logout-----" + sqlCmd);
	        
	        // Running a second query on the same Statement closes the first ResultSet, so only the
	        // new one needs closing.
	        rs2 = stat2.executeQuery(sqlCmd);
	        while (rs2.next()) {  
	        	
	        	// Agents with a logout but no entry from the first query are not in the map, so
	        	// the lookup finds nothing for them.
	        	agent = (beanAgentLoginInfo) map_first_last.get(rs2.getString("agent_id") + "|" + agentGroupDBID );
	        	
	        	if(agent != null)
	        	{
	        		agent.lastLogoutTime = rs2.getString("lastEvent");
	        	}
	        	else
	        	{
	        		agent.lastLogoutTime = "Unknow";
	        	}
               
                    
		  } 
	      rs2.close();
	      // Each resource is set to null after closing so the finally block only closes what an
	      // exception left open.
	      rs2 = null;
	      stat2.close();
	      stat2 = null;
	      conn2.close();
	      conn2 = null;
		} catch (SQLException ee) {
				System.out.println(new Date().toString() + "  Exception 1 in buildFirstLoginLastLogoutMap()");
              ee.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (rs2 != null) {rs2.close();}
		    	if (stat2  != null) {stat2.close();}
		    	if (conn2 != null) {conn2.close();}
			}catch(Exception ee)
			{
				ee.printStackTrace();
			}	
		}

		
	}
		
		
	// Builds the login report for a single agent group

	public String buildAgentGroupLoginReport(String agentGroupDBID, String startDate, String endDate, String reportType) {
		
		String function = "buildAgentGroupLoginReport"; 
		System.out.println( function + ": Begin of the function");
		
		// Cleared first so a repeated call does not add a second copy of earlier rows.
		m_gAllDetails.clear(); 
		beanAgentLoginInfo period = null;
		String sret="success";
		String sqlCmd ="";
		String sqlCmdLogOut = "";
		String sqlCmdLogOut2 = "";
		String sqlDrop = "";
		String myagt = "";
		Statement stat = null;
		Statement stat2 = null;
		ResultSet rs = null;
		ResultSet rsLogOut = null;
		
		
	    try
	    {
	    	// The map must be filled for this group before the loop below reads it by
	    	// "agent|group" key.
	    	buildFirstLoginLastLogoutMap(agentGroupDBID, startDate, endDate);
	    
	           conn = m_ds.getConnection();
	           stat = conn.createStatement();
	           // A second statement is needed because the per-agent logout query runs while rs
	           // from stat is still being read.
	           stat2 = conn.createStatement();

	    	  sqlCmd = "SELECT sum(t_login) as total_login, A.agent_id,last_name,first_name ";
	          sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A use index(event_time,AGENT_ID) inner join ";
	          // The date filter sits in the ON clause of an inner join, which restricts rows the
	          // same way a WHERE would.
	          sqlCmd = sqlCmd + " cfg_person P use index(primary,cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID ";
		      sqlCmd = sqlCmd + " and event_time >='" + sqlEscape(startDate) + "' AND  event_time <= '" + sqlEscape(endDate) + "' ";
		      // A row with an empty GRP_DBID is counted under the agent's configured
		      // AGENT_GROUP_DBID from cfg_person instead.
		      sqlCmd = sqlCmd + " AND if (A.GRP_DBID='', P.AGENT_GROUP_DBID,A.GRP_DBID )=  '" ;  
              // HAVING drops agents whose summed t_login is zero or less, so only agents with
              // login time appear in the report.
              sqlCmd = sqlCmd + sqlEscape(agentGroupDBID) + "' GROUP BY agent_id HAVING total_login > 0 ORDER BY agent_id";
               
		     
		      System.out.println("\n" + sqlCmd);
			
		    rs = stat.executeQuery(sqlCmd);
		    System.out.println("Building login reports for group : " + agentGroupDBID + " from " + startDate + " to " + endDate + "  " + reportType );
		    
		    while(rs.next()){
		    	System.out.println("\n while oui");
		       myagt = rs.getString("agent_id");           
		       period = new beanAgentLoginInfo();
		           period.agt_id = myagt;
		           period.first_name = rs.getString("first_name");
		           // Last names are upper-cased, and a null becomes an empty string.
		           period.last_name = (rs.getString("last_name") == null) ? "" : rs.getString("last_name").toUpperCase();
		          
		           // Agents absent from the map had no event for this group in the range and get
		           // "Unknow" for both times.
		           if (map_first_last.containsKey(myagt + "|" + agentGroupDBID ))
		           {
		        	   
		        	   period.firstLoginTime = (((beanAgentLoginInfo) (map_first_last.get(myagt + "|" + agentGroupDBID ))).firstLoginTime);
		        	   if (period.firstLoginTime.compareTo("") == 0 ) period.firstLoginTime = "Unknow";
		        	   
		        	   period.lastLogoutTime = (((beanAgentLoginInfo) (map_first_last.get(myagt + "|" + agentGroupDBID ))).lastLogoutTime);
		        	   if (period.lastLogoutTime.compareTo("") == 0 ) period.lastLogoutTime = "Unknow";
				   }
		           else
		           {
		        	   period.firstLoginTime = "Unknow";
		        	   period.lastLogoutTime = "Unknow";
		           }
		           
		           //If lastLogoutTime == Unknow add the next log out time to the Vector
		           
		           if (period.lastLogoutTime.compareTo("Unknow") == 0)
		           {
		        	      System.out.println("\n period.lastLogoutTime==Unknow");
		        	      sqlCmdLogOut2 = "SELECT DATE_FORMAT(MIN(previousEventSTime), '%Y-%m-%d %H:%i:%s') AS lastLogOut ";
		        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " FROM datamart_tmp_event use index(event_time,previousEvent) ";
		        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " WHERE grp_id = '" + sqlEscape(agentGroupDBID) + "' ";
		        	      // Only a lower bound on event_time is set, so MIN returns the first
		        	      // logout at or after endDate.
		        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND event_time >='" + sqlEscape(endDate) + "' " ;
		        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND previousEvent LIKE 'LOGOUT' " ;
		        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND agent_id ='" + sqlEscape(myagt) + "' " ;
		        	      rsLogOut = stat2.executeQuery(sqlCmdLogOut2);
		              
		        	      // An aggregate with no GROUP BY always returns one row, so next()
		        	      // succeeds even when no logout exists; nextLogoutTime then receives
		        	      // null.
		        	      if(rsLogOut.next())
		        	      {
		        	    	  period.nextLogoutTime = rsLogOut.getString("lastLogOut");
		        	      }
				   }  	  
		                      
		             period.totalLoginTime = rs.getLong("total_login");
		             m_gAllDetails.add(period);
		          }
			  
		      // The ordering comes from beanAgentLoginInfo's own compareTo.
		      if(m_gAllDetails.size()>0){Collections.sort(m_gAllDetails);}    
			  	  
		      rs.close();
		      rs = null;
		      stat.close();
		      stat = null;
		      // rsLogOut is only set when at least one agent needed the follow-up query.
		      if (rsLogOut != null)
		      {
		    	  rsLogOut.close();
		    	  rsLogOut = null;
		      }
		      stat2.close();
		      stat2 = null;
		      conn.close();
		      conn = null;
		      
	      } catch (SQLException ee) {
	            ee.printStackTrace();
	            sret = "sqlException";
	      }catch (Exception ee) {
	            ee.printStackTrace();
	            sret = "exception";
	      }
	      
	      finally{
	    	  try
	    	  {
	    	    if (rs != null){ rs.close(); }
	    	    if (rsLogOut != null){ rsLogOut.close(); }
	    	    if (stat != null){ stat.close(); }
	    	    if (stat2 != null){ stat2.close(); }
	    	    // Exceptions while closing are ignored so the status string is still returned.
	    	    if (conn != null){ conn.close(); }
	    	  }catch(Exception ee){
	    	  }
	      } 
		
		System.out.println("\n end function buildAgentGroupLoginReport whith SRET = " + sret);
		  
        return sret;
		
	}
    
	
	
	/**
	 * Each tabAgentGroups entry must be "name,dbid"; only the dbid after the comma is used. An
	 * empty array or an entry without a comma throws inside the try, and the call returns
	 * "exception". Unlike the single-group report, the map is filled here inline so that each
	 * entry keeps the group id from its row.
	 */
	public String buildAgentGroupLoginReportForAll(String []tabAgentGroups,String startDate, String endDate, String reportType)
	{
		
		String function = "buildAgentGroupLoginReportForAll"; 
		System.out.println( function + ": Begin of the function");
		
		m_vAllDetails.clear(); 
		// The map is cleared here because this method fills it itself instead of calling
		// buildFirstLoginLastLogoutMap.
		map_first_last.clear();
		beanAgentLoginInfo agent = null;
		String sret="success";
		String sqlCmd ="";
		String sqlCmdLogOut = "";
		String sqlCmdLogOut2 = "";
		String sqlDrop = "";
		String myagt = "";
		
		StringTokenizer tok = null;
		String agentGroupTemp  = "";
		String agentGroupName  = "";
		String agentGroup = "";
		
		Statement stat = null;
		Statement stat2 = null;
		ResultSet rs = null;
		ResultSet rsLogOut = null;
		int i = 0;
		String groupid = "";
		
        try
        {
		           conn = m_ds.getConnection();
		           stat = conn.createStatement();
		           stat2 = conn.createStatement();
		           
	               sqlCmd = "SELECT agent_id,  DATE_FORMAT(min(firstLoginSTime), '%Y-%m-%d %H:%i:%s') as first_login, grp_id ";
                   sqlCmd = sqlCmd + " FROM datamart_tmp_event use index(event_time) WHERE  (  grp_id ='";
                  
                   // The first group is added outside the loop so that later ones can be prefixed
                   // with "or"; e.g. {"Sales,12","Support,15"} yields "( grp_id ='12'  or grp_id =
                   // '15' )".
                   agentGroupTemp = tabAgentGroups[i];
                   tok = new StringTokenizer(agentGroupTemp,","); 
	               agentGroupName = tok.nextToken();
	               agentGroup = tok.nextToken();
                    
                   sqlCmd = sqlCmd  + sqlEscape(agentGroup) + "' ";
                   
                   for (i = 1;  i < tabAgentGroups.length; i++)
                   {
                	   agentGroupTemp = tabAgentGroups[i];
                	   tok = new StringTokenizer(agentGroupTemp,","); 
   	                   agentGroupName = tok.nextToken();
   	                   agentGroup = tok.nextToken();
   	                  
   	                   sqlCmd = sqlCmd + " or grp_id = '" + sqlEscape(agentGroup) + "'";           
                   }
                   sqlCmd = sqlCmd + " )" ;
                   
                   sqlCmd = sqlCmd  + " and event_time >='" + sqlEscape(startDate) + "' AND  event_time <= '" + sqlEscape(endDate) + "' ";
                   
                   // Grouping by agent and group gives one first-login row per agent per group, so
                   // an agent in two groups gets two map entries.
                   sqlCmd = sqlCmd  + " GROUP BY agent_id, grp_id ORDER BY agent_id";
                   System.out.println(new Date().toString() + "  " + sqlCmd);
	           rs = stat.executeQuery(sqlCmd);
	           
	           while (rs.next()) {  
			        
		           agent = new beanAgentLoginInfo();
		           agent.agt_id = rs.getString("AGENT_ID");
		           agent.grp_id = rs.getString("grp_id");
		           agent.firstLoginTime = rs.getString("first_login");
		           // A later row for the same agent and group overwrites its entry.
		           map_first_last.put(agent.agt_id + "|" + agent.grp_id, agent);
	                  
			    }                        
		               
			  System.out.println(new Date().toString() + "  Number of elements=[" + map_first_last.size() + "]");
			  
			  
			  // The loop above left i equal to the array length, so it is reset before the same OR
			  // list is rebuilt.
			  i = 0;
	 		  sqlCmd = "SELECT agent_id,  DATE_FORMAT(max(previousEventSTime), '%Y-%m-%d %H:%i:%s')  as lastEvent , grp_id ";
	          sqlCmd = sqlCmd + " FROM datamart_tmp_event use index(event_time) ";
	          sqlCmd = sqlCmd + " WHERE  (  grp_id ='";
	            
		      agentGroupTemp = tabAgentGroups[i];
		      tok = new StringTokenizer(agentGroupTemp,","); 
		      agentGroupName = tok.nextToken();
		      agentGroup = tok.nextToken();
		            
			  sqlCmd = sqlCmd  + sqlEscape(agentGroup) + "' ";
			           
			  for (i = 1;  i < tabAgentGroups.length; i++){
		           	   agentGroupTemp = tabAgentGroups[i];
		           	   tok = new StringTokenizer(agentGroupTemp,","); 
		               agentGroupName = tok.nextToken();
		               agentGroup = tok.nextToken();
		                	  
		               sqlCmd = sqlCmd + " or grp_id = '" + sqlEscape(agentGroup) + "'";           
		           }
	               sqlCmd = sqlCmd + " )" ;
				      
	               sqlCmd = sqlCmd + " AND event_time >='" + sqlEscape(startDate) + "' ";
	                sqlCmd = sqlCmd + " AND  event_time <= '" + sqlEscape(endDate) + "'";
		            sqlCmd = sqlCmd + " AND previousEvent LIKE 'LOGOUT' ";
		            sqlCmd = sqlCmd + " GROUP BY agent_id,grp_id ORDER BY agent_id";
				  
				  System.out.println("buildFirstAndLastLoginTime sqlCmd last logout-----" + sqlCmd);
			         
			            rs = null;
			            // The new query on stat closes the first result set; the row's own grp_id
			            // rebuilds the map key.
			            rs = stat.executeQuery(sqlCmd);
					          
			         	    while (rs.next()) {  
					           
					           agent = (beanAgentLoginInfo) map_first_last.get(rs.getString("agent_id") + "|" + rs.getString("grp_id"));
					        	
					        	if(agent != null)
					        	{
					        		agent.lastLogoutTime = rs.getString("lastEvent");
					        	}
					        	else
					        	{
					        		agent.lastLogoutTime = "Unknow";
					        	}
					        	 
				           }
			         	    
			         	   // Reset again for the third OR list, this time matched against the
			         	   // group resolved from the datamart row or the person's configured
			         	   // group.
			         	   i = 0;
						   
			         	   sqlCmd = "SELECT sum(t_login) as total_login, A.agent_id,last_name,first_name, A.GRP_DBID, P.AGENT_GROUP_DBID";
			         	   // agent_grp_id is that resolved group: GRP_DBID, or the agent's
			         	   // configured group when GRP_DBID is empty. It drives the grouping, the
			         	   // map key and the group name lookup.
			         	   sqlCmd = sqlCmd + " ,if(A.GRP_DBID='', P.AGENT_GROUP_DBID,A.GRP_DBID ) as agent_grp_id";
			               sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A use index(event_time,AGENT_ID) inner join ";
			               sqlCmd = sqlCmd + " cfg_person P use index(primary,cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID";
				           sqlCmd = sqlCmd + " and event_time >='" + sqlEscape(startDate) + "' AND  event_time <= '" + sqlEscape(endDate) + "' ";
				           sqlCmd = sqlCmd + "  AND ( if (A.GRP_DBID='', P.AGENT_GROUP_DBID,A.GRP_DBID )=  '" ; 
				             
				           agentGroupTemp = tabAgentGroups[i];
				           tok = new StringTokenizer(agentGroupTemp,","); 
				           agentGroupName = tok.nextToken();
				           agentGroup = tok.nextToken();
				           
				            sqlCmd = sqlCmd + sqlEscape(agentGroup) + "' ";
				            
				            for (i = 1;  i < tabAgentGroups.length; i++){
				              	   agentGroupTemp = tabAgentGroups[i];
				              	   tok = new StringTokenizer(agentGroupTemp,","); 
				                   agentGroupName = tok.nextToken();
				                   agentGroup = tok.nextToken();
				                   
				            	   sqlCmd = sqlCmd + " or if(A.GRP_DBID='', P.AGENT_GROUP_DBID,A.GRP_DBID ) = '" + sqlEscape(agentGroup) + "'";           
				               }
				              
				           sqlCmd = sqlCmd + " )";
				           
				           // An agent whose rows resolve to two requested groups produces two
				           // report rows, one per group.
				           sqlCmd = sqlCmd + " GROUP BY agent_id,agent_grp_id HAVING total_login > 0 ORDER BY agent_id";
						            
						     
						      System.out.println("\n" + sqlCmd);
						      
						      rs = null;
			        	      rs = stat.executeQuery(sqlCmd);
						
						    
						    while(rs.next()){
						       myagt = rs.getString("agent_id");           
						       agent = new beanAgentLoginInfo();
						           agent.agt_id = myagt;
						           agent.first_name = rs.getString("first_name");
						           agent.last_name = (rs.getString("last_name") == null) ? "" : rs.getString("last_name").toUpperCase();
						           
						           // Reading the resolved group per row lets one query serve all
						           // requested groups.
						           groupid = rs.getString("agent_grp_id");
						           
						           if ( map_first_last.containsKey(myagt + "|" + groupid ))
						           {
						        	   
						        	   agent.firstLoginTime = (((beanAgentLoginInfo) (map_first_last.get(myagt + "|" + groupid ))).firstLoginTime);
						        	   if (agent.firstLoginTime.compareTo("") == 0 ) agent.firstLoginTime = "Unknow";
						        	   
						        	   agent.lastLogoutTime = (((beanAgentLoginInfo) (map_first_last.get(myagt + "|" + groupid ))).lastLogoutTime);
						        	   if (agent.lastLogoutTime.compareTo("") == 0 ) agent.lastLogoutTime = "Unknow";
								   }
						           else
						           {
						        	   agent.firstLoginTime = "Unknow";
						        	   agent.lastLogoutTime = "Unknow";
						           }
						           
						           if (agent.lastLogoutTime.compareTo("Unknow") == 0)
						           {
						        	      // Unlike the single-group version, this filters on the
						        	      // row's resolved group rather than on a caller-supplied
						        	      // id.
						        	      sqlCmdLogOut2 = "SELECT DATE_FORMAT(MIN(previousEventSTime), '%Y-%m-%d %H:%i:%s')  AS lastLogOut FROM datamart_tmp_event use index(event_time)";
						        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " WHERE grp_id = '" + sqlEscape(groupid) + "' ";
						        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND event_time >='" + sqlEscape(endDate) + "' ";
						        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND previousEvent LIKE 'LOGOUT' " ;
						        	      sqlCmdLogOut2 = sqlCmdLogOut2 + " AND agent_id ='" + sqlEscape(myagt) + "' " ;
						        	      
						        	      System.out.println("\n sqlCmdLogOut2-----------"  + sqlCmdLogOut2);
						        	      
						        	      rsLogOut = stat2.executeQuery(sqlCmdLogOut2);
						              
						        	      if(rsLogOut.next())
						        	      {
						        	    	  agent.nextLogoutTime = rsLogOut.getString("lastLogOut");
						        	      }
								  }  
						           
						           
					                      
					             agent.totalLoginTime = rs.getLong("total_login");
					             // getGroupName opens its own connection for each report row while
					             // conn is still held, so two connections are in use at once.
					             agent.grp_name = getGroupName(groupid);
					             m_vAllDetails.add(agent);
					          }
						    
						     
							   							  
					      // Sorting uses beanAgentLoginInfo's compareTo across all groups
					      // together.
					      if(m_vAllDetails.size()>0){Collections.sort(m_vAllDetails);}    
						  	  
					      rs.close();
					      rs = null;
					      stat.close();
					      stat = null;
					      if (rsLogOut != null)
					      {
					    	  rsLogOut.close();
					    	  rsLogOut = null;
					      }
					      stat2.close();
					      stat2 = null;
					      conn.close();
					      conn = null;
		      
		} catch (SQLException ee) {
			   sret = "sqlException";
	            ee.printStackTrace();
	      }catch (Exception ee) {
	            sret = "exception";
	            ee.printStackTrace();
	      }
	      
	      finally{
	    	  try
	    	  {
	    	    if (rs != null){ rs.close(); }
	    	    if (rsLogOut != null){ rsLogOut.close(); }
	    	    if (stat != null){ stat.close(); }
	    	    if (stat2 != null){ stat2.close(); }
	    	    if (conn != null){ conn.close(); }
	    	  }catch(Exception ee){
	    	  }
	      } 
         
        
        return sret;
	}
	
	
	
	
	/**
	 * Returns the name column of cfg_agent_group for the given dbid, or an empty string when no
	 * row matches or a query fails.
	 */
	public String getGroupName(String grID){
		
    	String grName = "";
		String sqlCmd = "";
		Statement stat2 = null;
	    ResultSet rs2 = null;
	    Connection conn2 = null;
	    
	    try
	    {
		   conn2 = m_ds.getConnection();
		   stat2 = conn2.createStatement();
		    
		   sqlCmd = "select name from cfg_agent_group where dbid ='" ;  
		   sqlCmd = sqlCmd + sqlEscape(grID) + "' ";
		  
	       rs2 = stat2.executeQuery(sqlCmd);
		   
	       // Only the first matching row is used if several share the dbid.
	       if(rs2.next()) {            	        
 		        grName = rs2.getString("name");
			}
	     
	       
	       rs2.close();
	       rs2 = null;
	       stat2.close();
	       stat2 = null;
	       conn2.close();
	       conn2 = null;
	       
	    }catch (SQLException ee) {
           System.out.println("\n Error java.sql.SQLException ..");
           ee.printStackTrace();
	    }catch (Exception ee){
		   System.out.println("\n Error Exception ..");
	       ee.printStackTrace();
	    }finally{
	    	try
	    	{
	    	  if (rs2 != null) {rs2.close();}
	    	  if (stat2 != null) {stat2.close();}
	    	  if (conn2 != null) {conn2.close();}
	    	}catch(Exception ee){
	    		ee.printStackTrace();
	    	}
	    }	 
		
    	
		return grName;
		
	}	
        
	// Escapes a value for use inside a single-quoted SQL literal
	private static String sqlEscape(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
