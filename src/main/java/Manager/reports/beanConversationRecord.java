/*
 * Loads call-recording entries from a JNDI data source into m_vAllDetails, one
 * beanConversationDetails per row, either one page at a time for agent groups or in full for an
 * agent. Each query method builds a SQL filter string and, in step with it, a Vector of text
 * parameters. buildInList and setParameters keep the "?" marks and the bound values in the same
 * order. Each call opens a connection from m_ds, fills the shared conn field, and closes it in
 * finally. Results go to public fields, and a status string ("succes", "sqlException" or
 * "exception") is returned.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The constructor must have set m_ds before either query method is called, because both call
 * m_ds.getConnection().
 */
public class beanConversationRecord
{
  /**
   * Stays null if the JNDI lookup fails; the query methods then fail and report "exception".
   */
  private DataSource m_ds = null;

  public String firstLoginTime = "";
  public String lastLogoutTime = "";
  public long tloginTime = 0;
  /**
   * Holds the rows from the most recent query only, since each query method clears it first.
   */
  public Vector m_vAllDetails = new Vector();
  public Vector m_gAllDetails = new Vector();
  public Vector m_ListName = new Vector();

  /**
   * Total row count for the group filter, used for paging; it is set only by the first
   * getConversationRecordsForGroup call while firstexec is true.
   */
  public long numberOfRecords = 0;
  /**
   * Cleared after the first count query, so later page loads on the same instance keep the earlier
   * numberOfRecords even if the filters change; set it back to true to count again.
   */
  public boolean firstexec=true; 
  /**
   * creates a new beanConversationRecord object
   */
  public beanConversationRecord()
  {
    try
    {
      // Any lookup failure is only printed, which leaves m_ds null.
      Context init = new InitialContext();
      Context ctx = (Context)init.lookup("java:comp/env");
      if(ctx == null )
      {
        throw new Exception("Boom - No Context");
      }

      m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs");

      if(m_ds != null) System.out.println("Got Context");
 
    }
    catch (Exception e)
    {e.printStackTrace();}
  }


  // the main entry point for the processing
  static public void main(String[] args)
  {
    // Only builds the object, which runs the JNDI lookup and reports on it.
    new beanConversationRecord();
  }

private Connection conn;
	private void openConnection()
	{
            try
            {
              String cs = "jdbc:mysql://192.168.10.207/sample_prd?user=db_user&password=DB_PASSWORD";

              conn = DriverManager.getConnection(cs);
              System.out.println("Connection to sample_prd DB successfull");
            }
            catch (SQLException es) {es.printStackTrace();}
	}

  /**
   * Builds a "?,?,..." placeholder list for the '!'-separated group names
   * and adds each name to the query parameters.
   */
  private static String buildInList(String groups, Vector params)
  {
    // The limit -1 keeps empty trailing names, so "A!" gives two marks, "?,?", bound to "A" and
    // "". An empty string still gives one "?" bound to "".
    String[] names = groups.split("!", -1);
    String list = "";
    for(int i=0;i<names.length;i++)
    {
      if(i>0) list+=",";
      list+="?";
      params.add(names[i]);
    }
    return list;
  }

  // binds the collected query parameters in order
  private static void setParameters(PreparedStatement stat, Vector params) throws SQLException
  {
    // JDBC parameter indexes start at 1, so item i goes to index i+1; the order must match the
    // order in which the "?" marks were appended.
    for(int i=0;i<params.size();i++)
    {
      stat.setString(i+1, (String)params.get(i));
    }
  }

  /**
   * This method will load one page of Conversation records for a group
   * into m_vAllDetails and returns a status string.
   * The total number of records is counted on the first execution only.
   */
  public String getConversationRecordsForGroup(String agentGroup,String startDate, String endDate,
                                        String option,String phone_number,String option_qm,String option_sales,String option_no_sales,String limit,String user, int page)
  {

    m_vAllDetails.clear();
    beanConversationDetails period = null;

    String METHOD_NAME = "getConversationRecordsForGroup()";

    String sqlCmd = "";
    String sRet = "succes";
    String recordBuffer = "";
    String selectedGroups = "";
    String agt_id = "";
    String dbid = "";

    String last_name = "";
    String first_name = "";
    StringTokenizer tok = null;
    long lEventTime = 0;
    int flag = 0;

    // A value such as "AllGroups/Sales!Support" becomes agentGroup "AllGroups" with selectedGroups
    // "Sales!Support". The length check keeps substring(0,10) from throwing on short names.
    if((agentGroup.length() > 9) && (agentGroup.substring(0,10).compareTo("AllGroups/")==0)){
    	
    	selectedGroups = agentGroup.substring(10);
    	agentGroup = "AllGroups";
    }

    System.out.println("\n "+METHOD_NAME+" limit="+limit+" user="+user+" page="+Integer.toString(page));

    ResultSet rs = null;
    PreparedStatement stat = null;
    Vector params = new Vector();

    try
    {
      conn = m_ds.getConnection();
      
      //Composition of query for counting the number of records for the pagination
      String sqlCmdcount = "SELECT count(*) as num_rec FROM  qms_agent_conversation A , cfg_agent_group C WHERE DELETED=0 ";

     	//Composition of query for retrieving the records for the pagination 
		String sqlCmdselect = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
        // The count and select prefixes both end in an open WHERE clause, so the shared sqlCmd
        // filter, in which every part starts with AND, can be appended to either.
        sqlCmdselect += " agt_id, phone_number ,num_sales ,";
        sqlCmdselect += " result_code,login_id, last_name, first_name, flag, qm_option,campaign,";
        sqlCmdselect += " filename, path, A.dbid as dbid, A.grp_dbid as grp_dbid, is_encrypted,";
        sqlCmdselect += " A.encmethod as encmethod, A.enc_server_dbid ";
        sqlCmdselect += " FROM  cfg_person P, qms_agent_conversation A , cfg_agent_group C  ";
        sqlCmdselect += " WHERE DELETED=0 and A.agt_id = P.login_id ";
        
      if(startDate.length()>0)
      {
          sqlCmd+=" AND event_time >= ?  ";
          params.add(startDate);
      }

      if(endDate.length()>0)
      {
          // Adding one day makes the end date inclusive: a plain date D matches events up to and
          // including midnight at the start of D+1.
          sqlCmd+=" AND  event_time <= ? + INTERVAL 1 DAY ";
          params.add(endDate);
      }

      // Only the count query has no cfg_person join, so it counts conversation rows joined to
      // groups, while the select also requires a matching person login.
      if(agentGroup.compareTo("AllGroups")!=0)
      {
          sqlCmd+=" AND A.GRP_DBID = C.DBID AND C.NAME = ?";
          params.add(agentGroup);
       }
       else
       {
          sqlCmd+=" AND A.GRP_DBID = C.DBID AND C.NAME IN ("; 
          sqlCmd+=buildInList(selectedGroups, params); 
          sqlCmd+=") ";
       }
        
         // The sales filter applies only when the two flags differ; both "1" or both "0" means no
         // sales filter. Other values, such as "0" and "2", pass this check but add no clause.
         if(option_sales.compareTo(option_no_sales)!=0)
       {
      		if(option_sales.compareTo("1")==0)
      		{
      			sqlCmd+=" AND num_sales='1'";
      		}
      		if(option_no_sales.compareTo("1")==0)
      		{
      		 	sqlCmd+=" AND num_sales <> '1'";
      		}
       }

        if(phone_number.length()>0)
        {
           // The value is bound as given, so any % or _ wildcards must come from the caller.
           sqlCmd+=" AND phone_number LIKE ?";
           params.add(phone_number);
         }

          String sqlCmdlimit = "";
          // limit "20" with page 3 gives offset 40 and "LIMIT 40,20". A non-numeric limit throws
          // NumberFormatException, which is reported as "exception", and page 0 gives a negative
          // offset.
          int offset = Integer.parseInt(limit)*(page-1);
          
          sqlCmdlimit=" LIMIT  ";
          sqlCmdlimit+=Integer.toString(offset)+","+limit;
                   
          if(firstexec){
          	System.out.println("\n FIRST EXEC -- "+sqlCmdcount+sqlCmd);          	
          	// The count and select use the same sqlCmd, so the same params list binds both
          	// statements.
          	stat = conn.prepareStatement(sqlCmdcount+sqlCmd);
          	setParameters(stat, params);
          	rs = stat.executeQuery();
          	if (rs.next()){
          		numberOfRecords = rs.getLong("num_rec");
          	}          	 
          	rs.close();
          	stat.close();
          	firstexec=false;
          	System.out.println("\n Number of records = "+Long.toString(numberOfRecords));
          }          
          System.out.println("\n"+sqlCmdselect+sqlCmd+sqlCmdlimit);
          stat = conn.prepareStatement(sqlCmdselect+sqlCmd+sqlCmdlimit);
          setParameters(stat, params);
          rs = stat.executeQuery();

      if(stat != null) System.out.println(" Stat non null");
      if(rs == null) System.out.println(" result is  NULL ");

      System.out.println("Building conversation details for group : "+
                          agentGroup+
                         " from "+startDate+" to "+endDate+"  "+option);

      // Text columns that are null become "", and is_encrypted becomes "0"; login_id, names,
      // event_time and phone_number are copied without defaults.
      while(rs.next())
      {
          period = new beanConversationDetails();
          m_vAllDetails.add(period);

          period.agt_id = rs.getString("login_id");
          period.first_name = rs.getString("first_name");
          period.last_name = rs.getString("last_name");
          period.flag = rs.getInt("flag");

          period.callTime = rs.getString("event_time");
          // eventTime is the epoch-second value from UNIX_TIMESTAMP, while callTime keeps the
          // database's text form of the same time.
          period.eventTime = rs.getLong("lEventTime");
          period.phoneNumber = rs.getString("phone_number");
          period.campaign = rs.getString("campaign") == null  ? "" : rs.getString("campaign");
          period.sale_value = rs.getInt("num_sales");
          period.result_code = rs.getInt("result_code");
          period.file = rs.getString("filename") == null  ? "" : rs.getString("filename");
          period.path = rs.getString("path") == null  ? "" : rs.getString("path");
          period.record_id = rs.getString("dbid") == null  ? "" : rs.getString("dbid");
          period.grp_dbid = rs.getString("grp_dbid") == null  ? "" : rs.getString("grp_dbid");
          period.is_encrypted= rs.getString("is_encrypted") == null  ? "0" : rs.getString("is_encrypted");
          period.enc_method= rs.getString("encmethod") == null  ? "" : rs.getString("encmethod");
          period.enc_server_dbid= rs.getString("enc_server_dbid") == null  ? "" : rs.getString("enc_server_dbid");
      }
    }
    catch(SQLException ee)
    {
      String msg = METHOD_NAME+" - Error: "+ee;
      System.err.println(msg);
      ee.printStackTrace();
      // On failure, m_vAllDetails keeps whatever rows were added before the error.
      sRet = "sqlException";
    }
    catch(Exception e)
    {
      String msg = METHOD_NAME+" - Error: "+e;
      System.err.println(msg);
      e.printStackTrace();
      sRet = "exception";
    }
    finally
    {
      try
      {
        if(rs != null)
        {rs.close();}
        if(stat != null)
        {stat.close();}

        // Close errors are swallowed so that the status set above is still returned.
        conn.close();
      }
      catch(Exception ee){}
    }
    return sRet;
  }


  /**
   * This method will load all conversation records for an agent or all agents
   * into m_vAllDetails and returns a status string.
   */
  public String getConversationRecordsForAgent(String agentID,String agentGroups,String startDate, String endDate,
                                        String option,String phone_number,String option_qm,String option_sales,String option_no_sales)
  {

    // Unlike the group query, this one has no paging or count and returns every matching row.
    m_vAllDetails.clear();
    beanConversationDetails period = null;

    String METHOD_NAME = "getConversationRecordsForAgent()";
    String sRet = "succes";
    String recordBuffer = "";
    String selectedGroups = "";
    String agt_id = "";
    String dbid = "";

    String last_name = "";
    String first_name = "";
    StringTokenizer tok = null;
    long lEventTime = 0;
    int flag = 0;

    ResultSet rs = null;
    PreparedStatement stat = null;
    Vector params = new Vector();

    // The same "AllGroups/" prefix rule as the group query applies: the text after the slash is
    // the "!"-separated list of group names.
    if((agentGroups.length() > 9) && (agentGroups.substring(0,10).compareTo("AllGroups/")==0)){
    	
    	selectedGroups = agentGroups.substring(10);
    	agentGroups = "AllGroups";
    }

    try
    {
      conn = m_ds.getConnection();

		String sqlCmd = " SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,"; 
      
       sqlCmd += " last_name, first_name,login_id,agt_id, A.dbid as ddbid,"; 
      sqlCmd += " phone_number ,num_sales ,result_code,flag, qm_option,campaign,";
      sqlCmd += " filename, path, A.dbid as dbid, A.grp_dbid as grp_dbid, is_encrypted, "; 
      sqlCmd += " A.encmethod as encmethod, A.enc_server_dbid ";
      sqlCmd += " FROM  cfg_person P, qms_agent_conversation A, cfg_agent_group C WHERE ";

      if(startDate.length()>0)
      {
          // Each optional date clause ends in AND, and the join condition below is always
          // appended, so the WHERE clause is never left dangling.
          sqlCmd+="  event_time >= ? AND ";
          params.add(startDate);
      }

      if(endDate.length()>0)
      {
          sqlCmd+="   event_time <= ? + INTERVAL 1 DAY AND ";
          params.add(endDate);
      }
      
      
      sqlCmd+="   A.agt_id = P.login_id";

      // "AllAgents" drops the agent filter; any other value must equal P.LOGIN_ID exactly.
      if(agentID.compareTo("AllAgents")!=0)
      {
          sqlCmd+=" AND P.LOGIN_ID = ?";
          params.add(agentID);
       }
       if(agentGroups.compareTo("AllGroups")!=0)
       {
       	 	// A recording with no group of its own is matched through the agent's default group
       	 	// (P.AGENT_GROUP_DBID) instead.
       	 	sqlCmd+=" AND ((A.GRP_DBID = C.DBID) OR ((A.GRP_DBID is NULL) AND (P.AGENT_GROUP_DBID = C.DBID))) AND C.NAME = ? "; 
          	params.add(agentGroups);
       }
       else
       {
          	sqlCmd+=" AND ((A.GRP_DBID = C.DBID) OR ((A.GRP_DBID is NULL) AND (P.AGENT_GROUP_DBID = C.DBID))) AND C.NAME IN ("; 
          	sqlCmd+=buildInList(selectedGroups, params); 
          	sqlCmd+=") ";
       }

       // option "1" keeps flag 1 rows and "2" keeps flag 0 rows; any other value applies no flag
       // filter.
       if(option.compareTo("1")==0) //Ouvert Fermé
       {
      		sqlCmd+=" AND flag='1'";
       }
       else if(option.compareTo("2")==0)
       {
      		sqlCmd+=" AND flag='0'";
       }

        if(option_sales.compareTo(option_no_sales)!=0)
       {
      		if(option_sales.compareTo("1")==0)
      		{
      			sqlCmd+=" AND num_sales='1'";
      		}
      		if(option_no_sales.compareTo("1")==0)
      		{
      		 	sqlCmd+=" AND num_sales <> '1'";
      		}
       }

        if(phone_number.length()>0)
        {
           sqlCmd+=" AND phone_number LIKE ?";
           params.add(phone_number);
         }

        // Ordering by login and then event time groups each agent's calls together in time order.
        sqlCmd+=" AND DELETED=0  ORDER BY P.LOGIN_ID,lEventTime";

        System.out.println("\n"+sqlCmd);
      stat = conn.prepareStatement(sqlCmd);
      setParameters(stat, params);
      rs = stat.executeQuery();

      if(stat != null) System.out.println(" Stat non null");
      if(rs == null) System.out.println(" result is  NULL ");

      System.out.println("Building conversation details for group : "+
                          agentID+
                         " from "+startDate+" to "+endDate+"  "+option);

      while(rs.next())
      {
          period = new beanConversationDetails();
          m_vAllDetails.add(period);

		  // record_id comes from the ddbid alias of A.dbid and, unlike the other text fields, is
		  // not defaulted to "" when null.
		  period.record_id = rs.getString("ddbid");
          period.agt_id = rs.getString("login_id") == null  ? "" : rs.getString("login_id");
          period.first_name = rs.getString("first_name") == null  ? "" : rs.getString("first_name");
          period.last_name = rs.getString("last_name") == null  ? "" : rs.getString("last_name");
          period.flag = rs.getInt("flag");

          period.callTime = rs.getString("event_time") == null  ? "" : rs.getString("event_time");
          period.eventTime = rs.getLong("lEventTime");
          period.phoneNumber = rs.getString("phone_number") == null  ? "" : rs.getString("phone_number");
          period.campaign = rs.getString("campaign") == null  ? "" : rs.getString("campaign");
          period.sale_value = rs.getInt("num_sales");
          period.result_code = rs.getInt("result_code");
          period.file = rs.getString("filename") == null  ? "" : rs.getString("filename");
          period.path = rs.getString("path") == null  ? "" : rs.getString("path");
          period.grp_dbid = rs.getString("grp_dbid") == null  ? "" : rs.getString("grp_dbid");
          period.is_encrypted= rs.getString("is_encrypted") == null  ? "0" : rs.getString("is_encrypted");
          period.enc_method= rs.getString("encmethod") == null  ? "" : rs.getString("encmethod");
          period.enc_server_dbid= rs.getString("enc_server_dbid") == null  ? "" : rs.getString("enc_server_dbid");

          System.out.println("\n"+period.agt_id+","+period.first_name+","+period.last_name+","+period.grp_dbid+","+period.is_encrypted+","+period.enc_method);
      }
    }
    catch(SQLException ee)
    {
      String msg = METHOD_NAME+" - Error: "+ee;
      System.err.println(msg);
      ee.printStackTrace();
      sRet = "sqlException";
    }
    catch(Exception e)
    {
      String msg = METHOD_NAME+" - Error: "+e;
      System.err.println(msg);
      e.printStackTrace();
      sRet = "exception";
    }
    finally
    {
      try
      {
        if(rs != null)
        {rs.close();}
        if(stat != null)
        {stat.close();}

        // As in the group method, this closes the connection held in the shared conn field and
        // ignores errors.
        conn.close();
      }
      catch(Exception ee){}
    }

    return sRet;
  }
}
