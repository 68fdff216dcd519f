/*
 * Looks up a JDBC DataSource through JNDI when the object is built, then getListenRecordsHistory
 * builds a parameterised query over listen-history rows joined to cfg_user for user names. The
 * query is filtered by one user or a user list, an optional date range and an optional IP
 * substring. Each matching row becomes a beanListenDetails appended to the public m_vAllDetails
 * vector, which callers read after the call. The returned string only reports success or which
 * kind of failure occurred.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanListenRecord{
    // Member variables	
    private Connection conn;
    /**
     * Stays null if the JNDI lookup fails; getListenRecordsHistory then fails at getConnection and
     * returns "exception".
     */
    private DataSource m_ds = null;


    public String firstLoginTime= "" ;
    public String lastLogoutTime= "" ;
    public long tloginTime = 0;
    /**
     * Cleared at the start of every getListenRecordsHistory call and refilled with one
     * beanListenDetails per result row, in ascending event time.
     */
    public Vector m_vAllDetails = new Vector() ;
    public Vector m_gAllDetails = new Vector() ;
    public Vector m_ListName = new Vector() ;
    
    // Constructor
    public beanListenRecord(  ){
        
	try{ 
	    Context init = new InitialContext();
	    Context ctx = (Context)init.lookup("java:comp/env");
            
	    if(ctx == null ) 
		throw new Exception("Boom - No Context");
            
	    m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs") ;
            
	    if( m_ds != null)
		System.out.println("Got Context");
	}
	catch(Exception e)
	    {
		// Failures are only printed, so the object is still built, with m_ds left null.
		e.printStackTrace();
	    }
    }
    
    public static void main(String[] args)
    {
	// Only exercises the JNDI lookup in the constructor; no query is run.
	new beanListenRecord();
    }

    
    public String getListenRecordsHistory(String startDate, String endDate, String ip ,String user)
    {
	m_vAllDetails.clear();
	beanListenDetails period = null;
	String METHOD_NAME = "getListenRecordsHistory()";
	String sRet = "succes";
	String recordBuffer = "";
	String selectedUsers = "";
	String dbid = "";
	StringTokenizer tok = null;
	long lEventTime = 0;
	int flag = 0;
	 
	// A user argument such as "AllUsers/a!b" sets selectedUsers to "a!b" and takes the IN-list
	// branch; exactly "AllUsers" also takes that branch, with an empty list, while "AllUsers/"
	// alone (length 9) is matched literally as a single user value.
	if(user.length()>9 && user.substring(0,9).compareTo("AllUsers/")==0)	
	    {
		selectedUsers= user.substring(9);
		user = "AllUsers";
	    }
	ResultSet rs = null;
	PreparedStatement stat = null;
	// Values are appended in the same order as their ? placeholders are appended to sqlCmd, and
	// the binding loop relies on that order for positional indexes.
	List<String> params = new ArrayList<String>();
	// make the connection with the databse
	try { 	

	    // Create the result set based on the sql statement
	    conn = m_ds.getConnection();
	    String sqlCmd = "SELECT K.dbid as dbid, event_time, UNIX_TIMESTAMP(event_time) lEventTime,";
            sqlCmd = sqlCmd + " rec_dbid, K.user , U.username as username, ip , filename ";
	    sqlCmd = sqlCmd + " FROM  qms_listen_history K, cfg_user U WHERE ";

	    if(user.compareTo("AllUsers")!=0)
		{
		    sqlCmd = sqlCmd + "  K.USER = ? ";
		    params.add(user);
		}		
	    else
		{    
		    // every user of the '!'-separated list gets its own placeholder
		    String[] users = selectedUsers.split("!", -1);
		    sqlCmd = sqlCmd + " K.USER IN (";
		    // split with limit -1 keeps trailing empty entries, so "a!" yields two placeholders,
		    // the second bound to an empty string.
		    for (int i = 0; i < users.length; i++)
			{
			    sqlCmd = sqlCmd + (i == 0 ? "?" : ", ?");
			    params.add(users[i]);
			}
		    sqlCmd = sqlCmd + ") ";
		}
	    sqlCmd = sqlCmd + " AND K.user = U.dbid ";
	    if (startDate.length()>0) 
                {
                    sqlCmd = sqlCmd + " AND event_time >= ?  ";
                    params.add(startDate);
                }
	    if (endDate.length()>0) 
                {
                    // Adding one day makes a date-only end date inclusive: endDate X admits events
                    // up to the midnight that starts the following day.
                    sqlCmd = sqlCmd + "  AND event_time <= ? + INTERVAL 1 DAY  ";
                    params.add(endDate);
                }
            if (ip.length()>0) 
                {
		    sqlCmd = sqlCmd + " AND IP LIKE ?";
		    params.add("%" + ip + "%");
                }
	    // Sorting on the Unix-seconds alias keeps m_vAllDetails in chronological order.
	    sqlCmd = sqlCmd + "  ORDER BY  lEventTime";
	    System.out.println("\n"+sqlCmd);
	    stat = conn.prepareStatement(sqlCmd);
	    for (int i = 0; i < params.size(); i++)
		stat.setString(i + 1, params.get(i));
	    rs = stat.executeQuery();
			
	    if (stat != null)
		System.out.println(" Stat non null");
	    if (rs == null)
		System.out.println(" result is  NULL ");
	    String msg = "Building conversation details : "+user+ " from "+startDate+" to " +endDate+" ip= " +ip;
	    System.out.println(msg);

	    while(rs.next() ) 
		{
		    period = new beanListenDetails();

		    m_vAllDetails.add(period);

		    period.dbid=rs.getString("dbid");
		    period.ip=rs.getString("ip");

		    period.listenTime=rs.getString("event_time");

		    period.leventTime=rs.getLong("lEventTime");
		    period.user=rs.getString("username");

		    // Null filename and rec_dbid are stored as empty strings, so readers of the details
		    // need no null checks.
		    period.file= rs.getString("filename")==null ? "" : rs.getString("filename");
		    period.record_id=rs.getString("rec_dbid")==null ? "" : rs.getString("rec_dbid");
		    System.out.println("\n"+period.listenTime+","+period.file+","+ period.ip+","+period.user);
		}
	}
	catch(SQLException ee) 
            {
                String msg = METHOD_NAME + " - Error: " + ee;
                System.err.println(msg);
                ee.printStackTrace();
                sRet = "sqlException";
            }
	catch(Exception e)
	    {
		String msg = METHOD_NAME + " - Error: " + e;
		System.err.println(msg);
		e.printStackTrace();
		sRet = "exception";
	    }
	finally
	    {
                // Closes the result set, then the statement, then the connection; any failure here
                // is swallowed, including a null conn when no connection was ever obtained, so the
                // status set above is returned unchanged.
                try
		    {
                        if (rs != null)
			    rs.close();
                        if (stat != null)
			    stat.close();
                        conn.close();
		    }
                catch(Exception ee)
		    {}
	    }
	// Returns "succes" unless a catch block replaced it with "sqlException" or "exception"; rows
	// read before a failure remain in m_vAllDetails.
	return sRet;
    }       
}
