/*
 * Builds the data behind an agent-group activity report from MySQL datamart tables, reached
 * through a DataSource that the constructor looks up over JNDI. Each public build method opens its
 * own pooled connection and runs one parameterized query for a group id and an inclusive
 * event_time range. It fills one public field that the report reads: m_vAllNRR, Detail_vector,
 * globalInfo, mapNrr or globalInfo.NRR_vector. Most of them return a status string instead of
 * throwing. BuildGlobalNotReadyReasonForPeriod computes its percentages against
 * globalInfo.totalNotReadyTime, so buildGroupGlobalInfosForPeriod must run first for the same
 * group and period.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

//
// Classe de calculs du rapport des Agents
// Structure, Generaliste
//
public class beanAgentGroupReport  {

   /**
    * Shared by beanAgentGroupGettingNameNrr, buildGroupDetailsInfosForPeriod and
    * buildGroupGlobalInfosForPeriod. Each of them takes a connection from the pool and closes it
    * before returning. The two not-ready-reason builders declare a local variable of the same name
    * instead.
    */
   private Connection conn;
   /**
    * Set only by the constructor's JNDI lookup and stays null if that lookup fails. In that case
    * getConnection throws a NullPointerException, which the build methods catch as a generic
    * Exception.
    */
   private DataSource m_ds = null;
   public beanAgentGlobalInfo detailsInfo = new beanAgentGlobalInfo(); // on utilise la Classe des Rapport individuels; pour plus de Facilité
   /**
    * Group totals for the period. buildGroupGlobalInfosForPeriod replaces this object, and
    * BuildGlobalNotReadyReasonForPeriod refills its NRR_vector and uses its totalNotReadyTime as
    * the base for percentages.
    */
   public beanAgentGlobalInfo	    globalInfo = new beanAgentGlobalInfo();
   /**
    * One beanAgentGlobalInfo per time bucket (hour, day or month, depending on reportType), kept
    * in lEventTime order. buildGroupDetailsInfosForPeriod rebuilds it on each call.
    */
   public Vector Detail_vector = new Vector();
   /**
    * When true, the generated SQL text and progress messages go to standard output.
    */
   boolean DEBUG = true;
   /**
    * When true, the two group-statistics queries join cfg_person, so rows stored with GRP_DBID 0
    * count for the group through the agent's agent_group_dbid. This adds a fourth placeholder,
    * bound to the same group id.
    */
   boolean ATELKA = false; 
   
   
   //vecteurs contenant les nombres... les informations
   public Vector m_vAllNRR = new Vector();
   /**
    * Maps a key of the form evyear-evmonth[-evday[-evhour]]-reason to an nrrdata accumulator.
    * BuildDetailsNotReadyReasonForPeriod fills it, using the same bucket layout as the datehour of
    * each Detail_vector entry.
    */
   public HashMap mapNrr = new HashMap();
   
   
   
   /**
    * Accumulator for one bucket and one reason. nrrtime is the summed t_not_ready and nrrcount the
    * summed n_not_ready. Because the class is an inner, non-static class, each instance belongs to
    * an instance of the report bean.
    */
   public class nrrdata
   {
	   public String nrrname;
	   public long nrrtime;
	   public long nrrcount;
   }
   
   
   //Initailisation en fonction des parametres de la configuration du serveur
   public beanAgentGroupReport() {
       // Configuration errors are printed, not thrown, so the bean is always constructed; a failed
       // lookup only shows up later, when the build methods fail at getConnection.
       try
		   {
		
			Context init=new InitialContext();
			Context ctx= (Context) init.lookup("java:comp/env");
			if (ctx==null) throw new Exception("Boom - No Context");
			
			// The resource name is resolved under java:comp/env, so the container must declare a
			// DataSource named jdbc/aheevaccs.
			m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs");
			if(m_ds != null){
				if (DEBUG) System.out.println("Got Context");	   
			}
		   }
	   catch(Exception e)
		   {
			e.printStackTrace();
		   }
	     try {
	     	// Loads the MySQL JDBC driver class by name. Any failure here is only printed, and
	     	// construction continues.
	     	Class.forName("com.mysql.jdbc.Driver").newInstance();
		     if(DEBUG) System.out.println("Creating a " + "new instance of agentGroupReport");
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
    	  
        try {
            // jbInit has an empty body, so this step has no effect.
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
      
    }
    
    //TEST
    public static void main(String[] args) {
  

	}

 
    // Rempli m_vAllNRR avec le nom des raisons de non ready du groupe
    // Remplace les raisons vides "" par "No reason"
    // return "sqlException", "exception", "outOfMem" ou "error" en cas d'erreur
    public String beanAgentGroupGettingNameNrr(String agentGrp,String reportType, String startingDate,String endDate) {
    	// Cleared before any database work, so a call that fails before the loop leaves the vector
    	// empty rather than holding the names from a previous call.
    	m_vAllNRR.clear();
    	String nrr_Name = "";
    	// Success here is reported as "Succes", while the other methods return "success", so
    	// callers must compare against this exact spelling.
    	String sret="Succes";
    	PreparedStatement stat = null;
    	ResultSet rs = null;
    	String sqlCmd = "";
    	String interval ="";
    	
		try
		{
		
    	    // If m_ds is null, this line throws a NullPointerException, which the generic catch
    	    // turns into "exception".
    	    conn = m_ds.getConnection();
		    
   		    if (reportType.compareTo("Daily") == 0) {interval ="INTERVAL 1 DAY";}
   		    if (reportType.compareTo("Monthly") == 0) {interval="INTERVAL 1 MONTH";}
   		    if (reportType.compareTo("Yearly") == 0) {interval="INTERVAL 1 YEAR";}
   		    
   		    
   		    if(conn != null) {
	    		// Requette SQL a envoyer
	    		sqlCmd = "select distinct(not_ready_reason) as name from datamart_not_ready_reason use index(event_time,agent_id)"; 
	    		sqlCmd = sqlCmd + " WHERE GRP_DBID = "; 
	       		sqlCmd = sqlCmd + "? ";		    				
	    		sqlCmd = sqlCmd + " AND event_time ";
	    		  sqlCmd = sqlCmd + " >= ?";
		    	sqlCmd = sqlCmd + " AND event_time " ;
			  	sqlCmd = sqlCmd + "<= ?  and  t_not_ready >0";
	    		sqlCmd = sqlCmd + " order by not_ready_reason";   		  		
	    	}
		    if(DEBUG) System.out.println(" beanAgentGroupGettingNameNrr --sqlcmd--: "+ sqlCmd); // Debug indispensable
		    stat = conn.prepareStatement(sqlCmd);
		    // In this query the group id binds to the first placeholder and the dates follow,
		    // unlike the detail and global queries, where the dates come first. The dates are
		    // bound as strings for MySQL to compare with event_time.
		    stat.setString(1, agentGrp);
		    stat.setString(2, startingDate);
		    stat.setString(3, endDate);
		    rs = stat.executeQuery();

		     //Boucle sur tous les resultats
    	    while(rs.next()) {
    	    	nrr_Name = rs.getString("name");
		    	// An empty reason becomes "No reason", the same label that
		    	// BuildDetailsNotReadyReasonForPeriod uses, so the names match the reason part of
		    	// the mapNrr keys.
		    	if(nrr_Name.compareTo("")==0) { // cas raison vide precise par moi meme si "" le non precis
		    		nrr_Name	= "No reason";
		    	} 
		    	m_vAllNRR.add(nrr_Name);
		    }
		    
			// The close calls and the nulling happen on the success path, so the finally block
			// finds null references and does not close the same objects a second time.
			rs.close();
			rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
			
		}
		
		catch(java.sql.SQLException ee) {
			ee.printStackTrace();
    	    sret = "sqlException";
			System.out.println("\n Error java.sql.SQLException ..");
		} 
		
		catch(Exception ee) {
			ee.printStackTrace();
    	    sret = "exception";
			System.out.println("\n Error Exception ..");
		}

		catch (OutOfMemoryError ex)
		{
			ex.printStackTrace();
  	 	sret = "outOfMem";
			System.out.println("Ouch! Could not allocate sufficient memory ");
		}

		catch(Error e)  {
			e.printStackTrace();
			System.out.println("\n Error ..");
    	sret = "error";
		}
	    finally {
			 try {		 
			      if (rs != null) {  rs.close();  }
			    if (stat != null) {  stat.close();  } 			
				if (conn != null) {  conn.close();  }
				} 
				  catch (Exception ee) {
					 ee.printStackTrace();
					}
		}    		
       return	sret;	
  }  
 
    
    
    
    
    //	// ------------------------------------------------------- BUILD GROUP DETAILS INFOS FOR PERIOD -------------------------------------
    public String buildGroupDetailsInfosForPeriod( String agentGrp,String reportType,String startDate,String endDate) {
    	PreparedStatement stat = null;
    	ResultSet rs = null;
    	String sret = "success";
    	
    	String sqlCmd1 = null;
    	String groupBy = "",interval = "";
    	// The vector is cleared up front. If a failure happens part-way through the loop, the
    	// entries added before it stay in the vector while the method returns an error status.
    	Detail_vector.clear();
    	// This local shadows the field of the same name; each result row gets its own new object.
    	beanAgentGlobalInfo detailsInfo = null;
    	
    	// These hold the date of the previous row. They start empty, so the first row never
    	// matches: a Daily report prints its full date, and Monthly or Yearly reports mark it
    	// otherMonthYear.
    	String tempDay 			= "";
    	String tempMonth      = "";
    	String tempYear	   = "";
    	
        // Connexion a la base de donnees
    	
    	try {
			conn = m_ds.getConnection();
		    if(DEBUG) {
		    	System.out.println( "startDate-----" + startDate + "------" + endDate + "--------\n");
		    }
		  	//selon le type de rapport
		    if (reportType.compareTo("Daily") == 0) {
				interval = " INTERVAL 1 DAY ";
				 groupBy = " GROUP BY  evyear,evmonth,evday, evhour ORDER BY lEventTime ";
				
			}
			else { 
				if (reportType.compareTo("Monthly") == 0) {
					interval = " INTERVAL 1 MONTH ";
					 groupBy = " GROUP BY  evyear,evmonth,evday ORDER BY lEventTime ";
				
			    }
			    if(reportType.compareTo("Yearly") == 0) {
			    	interval = " INTERVAL 1 YEAR ";
			    	groupBy = " GROUP BY  evyear,evmonth ORDER BY lEventTime ";
			    }
			}
		    
    		    // Creation de la commande de requette SQL
		    sqlCmd1 = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime, ";
		    sqlCmd1 = sqlCmd1 + " sum(n_login) as n_login, sum(t_login) as t_login,  sum(n_logout) as n_logout,"+
		    						"  sum(t_logout) as t_logout, sum(n_in_call_inbound) as n_in_call_inbound, sum(n_in_call_outbound) as n_in_call_outbound," +
		    						" sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound," +
		    						"sum(n_wait_for_next_call) as n_wait_for_next_call,sum(t_wait_for_next_call) as t_wait_for_next_call," +
		    	" sum(n_wrap_up_in) as n_wrap_up_in, sum(t_wrap_up_in) as t_wrap_up_in, sum(n_wrap_up_out) as n_wrap_up_out," +
		    	" sum(t_wrap_up_out) as t_wrap_up_out," +
		    	" sum(n_single_transfer) as n_single_transfer, sum(t_single_transfer) as t_single_transfer," +
		    	" sum(n_two_step_transfer) as n_two_step_transfer, sum(t_two_step_transfer) as t_two_step_transfer," +
		    	" sum(n_hold) as n_hold, sum(t_hold) as t_hold,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready, ";
		    sqlCmd1 = sqlCmd1 + " DATE_FORMAT(event_time,'%Y') evyear,";
		    sqlCmd1 = sqlCmd1 + " DATE_FORMAT(event_time,'%m') evmonth,";
		    sqlCmd1 = sqlCmd1 + " DATE_FORMAT(event_time,'%d') evday, ";
		    sqlCmd1 = sqlCmd1 + " DATE_FORMAT(event_time,'%H') evhour ";
		   
		    // The ATELKA FROM clause ends in "and", so the date and group conditions below become
		    // part of the JOIN's ON clause. The other form ends in "WHERE".
		    if(ATELKA)
		    	sqlCmd1 = sqlCmd1 + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID  and "; 
		    else 
		    	sqlCmd1 = sqlCmd1 + " FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) WHERE "; 
		    
		    sqlCmd1 = sqlCmd1 + " A.event_time >= ?";
		    sqlCmd1 = sqlCmd1 + " AND A.event_time <= ? ";
		    if(ATELKA) 
		    {//et on precise le groupe
		    	// With ATELKA, a row belongs to the group either directly through GRP_DBID, or
		    	// through the agent's configured group when GRP_DBID is 0.
		    	sqlCmd1 = sqlCmd1 +  " AND ((A.GRP_DBID = 0 and P.agent_group_dbid=";
		    	sqlCmd1 = sqlCmd1 +  "?" ;
		    	sqlCmd1 = sqlCmd1 +  ") or ";
		    	sqlCmd1 = sqlCmd1 + "(A.GRP_DBID = " ;sqlCmd1 = sqlCmd1 +  "?" + " )) ";
		   } 
		    else 
		    {
		    	sqlCmd1 = sqlCmd1 + " AND A.GRP_DBID = " ;sqlCmd1 = sqlCmd1 +  "?";
		    }
		    sqlCmd1 = sqlCmd1 + groupBy;
		    
		    // Debug indispensable
		    if(DEBUG) System.out.println("buildGroupDetailsInfosForPeriod  sqlCmd1-----" +sqlCmd1);

			 // Execution de la requette SQL
		    
		    stat = conn.prepareStatement(sqlCmd1);
		    // The bind order follows the SQL text: start date, end date, group id, plus a second
		    // group id only in the ATELKA form.
		    stat.setString(1, startDate);
		    stat.setString(2, endDate);
		    stat.setString(3, agentGrp);
		    if(ATELKA) stat.setString(4, agentGrp);
		    rs = stat.executeQuery();
		    
    		    //Boucle sur tous les resultats
    	    while(rs.next()) {
    	    	
    	    	detailsInfo = new beanAgentGlobalInfo();
    	    			
    	    	// Analyse du type de rapport, entre Daily, Monthly, Yearly
    	    	if(reportType.compareTo("Daily") == 0) {     	    		
    	    		// Si le jour, le mois et l'annee sont identiques a la ligne precedente,
    	    		// seule l'heure est affichee, sinon precise le jour, mois, annee
    	    		if (rs.getString("evday").compareTo(tempDay)==0 && rs.getString("evmonth").compareTo(tempMonth)==0
    	    				&& rs.getString("evyear").compareTo(tempYear)==0) {    	    					    	    		 
    	    			detailsInfo.time = rs.getString("evhour")+"h-"+(Integer.parseInt(rs.getString("evhour"))+ 1)+"h" ;
    	    			    	    			
    	    		}
    	    		else {    	    					    	    		 
    	    			detailsInfo.time = rs.getString("evyear") +"-"+ rs.getString("evmonth") +"-"+ rs.getString("evday")
    	    			+" : "+rs.getString("evhour")+"h-"+(Integer.parseInt(rs.getString("evhour"))+ 1)+"h" ;  	    			
    	    		}
    	    		    	    										
    	    		// datehour has the same layout as the prefix of the Daily mapNrr key, so a
    	    		// caller can look up a bucket's reason totals with datehour + "-" + reason.
    	    		detailsInfo.datehour = rs.getString("evyear") +"-"+ rs.getString("evmonth") +"-"+ rs.getString("evday") +"-"+rs.getString("evhour");
    	    	}
    	    	    	    	    	
    	    	if(reportType.compareTo("Monthly") == 0) {
    	    		
    	    		// Only the month string is compared. The first day of each new month is
    	    		// flagged, and so is the first row, because tempMonth starts empty.
    	    		if (rs.getString("evmonth").compareTo(tempMonth)!=0) detailsInfo.otherMonthYear = true; 
    	    		detailsInfo.time = rs.getString("evyear") +"-"+ rs.getString("evmonth") +"-"+ rs.getString("evday");
    	    		detailsInfo.datehour = rs.getString("evyear") +"-"+ rs.getString("evmonth") +"-"+ rs.getString("evday");
    	       	}
    	    	if(reportType.compareTo("Yearly") == 0) {
    	    		if (rs.getString("evyear").compareTo(tempYear) != 0)  detailsInfo.otherMonthYear = true;    	    		 
    	    		// The Yearly label uses the month abbreviation, so evmonth "03" gives
    	    		// "<evyear>-MAR". datehour keeps the numeric month to match the Yearly mapNrr
    	    		// key.
    	    		detailsInfo.time = rs.getString("evyear") +"-"+ monthReturn(rs.getString("evmonth"));    	
    	    		detailsInfo.datehour = rs.getString("evyear") +"-"+ rs.getString("evmonth") ;
    	       	}
    	    	//Calcul des sommes des stats
    	    	detailsInfo.n_login							+= rs.getInt("n_login");
    	    	detailsInfo.n_NotReady						+= rs.getInt("n_not_ready");
    	    	detailsInfo.n_Outbound                      += rs.getInt("n_in_call_outbound");
    	    	detailsInfo.n_Inbound                       += rs.getInt("n_in_call_inbound"); 
    	    	detailsInfo.n_Wait                          += rs.getInt("n_wait_for_next_call"); 
    	    	detailsInfo.n_Wrap_In_up                    += rs.getInt("n_wrap_up_in");   
    	    	detailsInfo.n_Wrap_Out_up                   += rs.getInt("n_wrap_up_out");      		 
    	    	detailsInfo.n_hold                          += rs.getInt("n_hold");
    	    	detailsInfo.n_single_transfer 			    += rs.getInt("n_single_transfer");
    	    	detailsInfo.n_two_step_transfer             += rs.getInt("n_two_step_transfer");
    	    	detailsInfo.totalHoldTime                       += rs.getLong("t_hold");
    	    	detailsInfo.totalLoginTime                      += rs.getLong("t_login");
    	    	detailsInfo.totalNotReadyTime                   += rs.getLong("t_not_ready");
    	    	detailsInfo.totalTalkTimeInbound                += rs.getLong("t_in_call_inbound");
    	    	detailsInfo.totalTalkTimeOutbound               += rs.getLong("t_in_call_outbound");
    	    	detailsInfo.totalWaitTime                       += rs.getLong("t_wait_for_next_call");
    	    	detailsInfo.totalWrapUpInTime                   += rs.getLong("t_wrap_up_in");
    	    	detailsInfo.totalWrapUpOutTime                  += rs.getLong("t_wrap_up_out");
    	    	detailsInfo.totalSingleTransfer                 += rs.getLong("t_single_transfer");
    	    	detailsInfo.totalTwoStepTranfer                 += rs.getLong("t_two_step_transfer");
    		    			
    	    	// Nouveau detail
    	    	Detail_vector.addElement(detailsInfo);
    	    			
    	    	// Memorise le jour, mois, annee de la ligne courante
    	    	tempDay     = rs.getString("evday");
    	    	// The date parts of this row are kept for the same-date and new-month checks on
    	    	// the next row.
    	    	tempMonth   = rs.getString("evmonth");    	    	
    	    	tempYear	= rs.getString("evyear");    	    		
    	    				    	    			
    	    } 		
    	    rs.close();
    	    rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} 
    	   	
		catch(java.sql.SQLException ee) {
    	    sret = "sqlException";
    	    ee.printStackTrace();
		} 
		
		catch(Exception ee) {
    	    sret = "exception";
    	    ee.printStackTrace();
		}
		finally{ 
			try {		 
			      if (rs != null) {  rs.close();  }
			    if (stat != null) {  stat.close();  } 			
				if (conn != null) {  conn.close();  }
				} 
				  catch (Exception ee) {
					 ee.printStackTrace();
					}
		}    			
      return   sret;      		
    } 	   		
    		    		    		
    
    
    
    
   
      
   //	// ------------------------------------------------------- BUILD GROUP GLOBAL INFOS FOR PERIOD -------------------------------------    		    	
   public String buildGroupGlobalInfosForPeriod( String agentGrp,String reportType, String startDate,String endDate) {
		PreparedStatement stat = null;
    	ResultSet rs = null;
    	String sret = "success";
    	String sqlCmd = null;
    	String interval = "";


    	globalInfo = null;
    	
    	int i = 0;

 		
 		
    	try {
    		conn = m_ds.getConnection();
	
	    	// A fresh object keeps totals from a previous call from carrying over. If the query
	    	// returns no row, every field keeps the defaults of beanAgentGlobalInfo.
	    	globalInfo	            = new beanAgentGlobalInfo(); 

		    // Creation de la commande de requette SQL
			if (reportType.compareTo("Daily") == 0) {
				interval = "INTERVAL 1 DAY";
			}
			if (reportType.compareTo("Monthly") == 0) {
				interval = "INTERVAL 1 MONTH";
		    }
		    if(reportType.compareTo("Yearly") == 0) {
		    	interval = "INTERVAL 1 YEAR";
		    }
		    
		   
		    	// This is the same set of sums as the detail query, but without time columns.
		    	// Without ATELKA the filter fixes GRP_DBID to one value, so grouping by it yields
		    	// at most one row of period totals.
		    	sqlCmd = "SELECT ";
			    sqlCmd = sqlCmd + " sum(n_login) as n_login, sum(t_login) as t_login,  sum(n_logout) as n_logout,"+
			    						"  sum(t_logout) as t_logout, sum(n_in_call_inbound) as n_in_call_inbound, sum(n_in_call_outbound) as n_in_call_outbound," +
			    						" sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound," +
			    						"sum(n_wait_for_next_call) as n_wait_for_next_call,sum(t_wait_for_next_call) as t_wait_for_next_call," +
			    	" sum(n_wrap_up_in) as n_wrap_up_in, sum(t_wrap_up_in) as t_wrap_up_in, sum(n_wrap_up_out) as n_wrap_up_out," +
			    	" sum(t_wrap_up_out) as t_wrap_up_out," +
			    	" sum(n_single_transfer) as n_single_transfer, sum(t_single_transfer) as t_single_transfer," +
			    	" sum(n_two_step_transfer) as n_two_step_transfer, sum(t_two_step_transfer) as t_two_step_transfer," +
			    	" sum(n_hold) as n_hold, sum(t_hold) as t_hold,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready ";
			   
			    if(ATELKA) 
			    	sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID  and ";
			    else 
			    	sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) WHERE";
			    
			    sqlCmd = sqlCmd + " A.event_time >= ?";
			    sqlCmd = sqlCmd + " AND A.event_time <= ? ";
			    if(ATELKA) 
			    {
			    	sqlCmd = sqlCmd +  " AND ((A.GRP_DBID = 0  and P.agent_group_dbid=";
			    	sqlCmd = sqlCmd +  "?";
			    	sqlCmd = sqlCmd +  ") or ";
			    	sqlCmd = sqlCmd +  "(A.GRP_DBID = " ;
			    	sqlCmd = sqlCmd +  "?"  +  " )) ";
			    }
			    else 
			    {
			    	sqlCmd = sqlCmd + " AND A.GRP_DBID = "; 
			    	sqlCmd = sqlCmd + "?" ;
			    }
			    sqlCmd = sqlCmd + " GROUP BY A.GRP_DBID ";
		    
		    
		    
		    // Debug indispensable
		    if(DEBUG) System.out.println("buildGroupGlobalInfosForPeriod  sqlCmd-----" +sqlCmd);
		    // Requette SQL
		    
		    stat = conn.prepareStatement(sqlCmd);
		    stat.setString(1, startDate);
		    stat.setString(2, endDate);
		    stat.setString(3, agentGrp);
		    if(ATELKA) stat.setString(4, agentGrp);
		    rs = stat.executeQuery();
		    

		    // Recuperation de la valeur dans la base de donnees
    	    if(rs.next()) {
	    			
    	    		//Recuperation de toutes les informations
    	    		globalInfo.totalHoldTime           		= rs.getLong("t_hold");
    	    		globalInfo.totalLoginTime                = rs.getLong("t_login");
    	    		globalInfo.totalNotReadyTime             = rs.getLong("t_not_ready");
    	    		globalInfo.totalSingleTransfer			= rs.getLong("t_single_transfer");
    	    		globalInfo.totalTalkTimeInbound				= rs.getLong("t_in_call_inbound");
    	    		globalInfo.totalTalkTimeOutbound				= rs.getLong("t_in_call_outbound");
	    			globalInfo.totalTwoStepTranfer				= rs.getLong("t_two_step_transfer");
	    			globalInfo.totalWaitTime              	= rs.getLong("t_wait_for_next_call");
	    			globalInfo.totalWrapUpInTime				= rs.getLong("t_wrap_up_in");
	    			globalInfo.totalWrapUpOutTime				= rs.getLong("t_wrap_up_out");
	    			globalInfo.n_hold           = rs.getInt("n_hold");
	    			globalInfo.n_Inbound      =            rs.getInt("n_in_call_inbound");
	    			globalInfo.n_login              =     rs.getInt("n_login");
	    			globalInfo.n_NotReady 		=          rs.getInt("n_not_ready");
	    			globalInfo.n_Outbound 	=              rs.getInt("n_in_call_outbound");
	    			globalInfo.n_single_transfer		=  rs.getInt("n_single_transfer");
	    			globalInfo.n_two_step_transfer	=		   rs.getInt("n_two_step_transfer");
	    			globalInfo.n_Wait	=			   rs.getInt("n_wait_for_next_call");
	    			globalInfo.n_Wrap_In_up	=              rs.getInt("n_wrap_up_in");
	    			globalInfo.n_Wrap_Out_up					=  rs.getInt("n_wrap_up_out");
    	    	}
    	    			

    	    rs.close();
    	    rs = null;
			stat.close();
			stat = null;
			conn.close();
			conn = null;
		} 
    	   	
		catch(java.sql.SQLException ee) {
    	    sret = "sqlException";
    	    ee.printStackTrace();
		} 
		
		catch(Exception ee) {
    	    sret = "exception";
    	    ee.printStackTrace();
		}
		finally { 

     		try {
     			
     			if (stat != null) { stat.close(); }
     			if (conn != null) { conn.close(); }
            	} 
              	catch (Exception e) {
              	   e.printStackTrace();
              	}
        }
    		    	
    
      return 	sret;
    	
    } 	 
   		
    		    	
      	
      		
      
   // ------------------------------------------------------- BUILD DETAILS NOT READY REASON FOR PERIOD -------------------------------------	    
   public String BuildDetailsNotReadyReasonForPeriod(String agentGrp,String reportType, String	startingDate,String endDate) {
    	// This local connection shadows the field, so this method does not touch the connection
    	// that the other builders share.
    	Connection conn = null;
    	
    	PreparedStatement stat = null;
    	ResultSet rs = null;
     	String interval ="";
     	String groupBy = "";
     	String selection = "";
     	String key = "";
     	String sretval = "success";
     
     	
     	// The map is emptied first, so it holds only the buckets of this call, plus any added
     	// before a failure.
     	mapNrr.clear();
 		
 		try {
 			conn = m_ds.getConnection();
 		    //on anlyse la nature du rapport, temps, recuperation des jours
 		   
 		   String sqlCmd = "";
 		
		   selection = " sum(t_not_ready) as t_not_ready, sum(n_not_ready) as n_not_ready, not_ready_reason, ";
		
 		   // Analyse du type de rapport, entre Daily, Monthly, Yearly
 		   if (reportType.compareTo("Daily") == 0) {
 			   interval = " INTERVAL 1 DAY ";
 			   groupBy = " GROUP BY  evyear,evmonth,evday, evhour, not_ready_reason ORDER BY lEventTime ";
 		   } else { 
 			   if (reportType.compareTo("Monthly") == 0) {
 			  
 				   interval =  " INTERVAL 1 MONTH ";
 				   groupBy = " GROUP BY  evyear,evmonth,evday, not_ready_reason ORDER BY lEventTime ";
 			   }
 			   if(reportType.compareTo("Yearly") == 0) {
 				   interval = " INTERVAL 1 YEAR ";
 				   groupBy = " GROUP BY  evyear,evmonth, not_ready_reason ORDER BY lEventTime ";
 			   }

 		   }
 		   			   
 		   			    
 		   // Creation de la commande de requette SQL
 		  
 		   sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime, ";
  		   sqlCmd = sqlCmd + selection; 
  		   sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%Y') evyear,"; 
 		   sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%m') evmonth,";
 		   sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%d') evday, ";
 		   sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%H') evhour ";
 		   
 		   sqlCmd = sqlCmd + " from datamart_not_ready_reason use index(event_time,agent_id) "; 
 		   sqlCmd = sqlCmd + " WHERE ";
			   	
 		   sqlCmd = sqlCmd + " event_time ";
 		   sqlCmd = sqlCmd + " >= ?";
           sqlCmd = sqlCmd + " AND  event_time " ;
           sqlCmd = sqlCmd + "<= ? ";
           sqlCmd = sqlCmd + " AND GRP_DBID = ";
 		   // Rows with no not-ready time are excluded, matching the filter of the reason-name
 		   // query.
 		   sqlCmd = sqlCmd + "? and  t_not_ready >0 ";
 	
 		   sqlCmd = sqlCmd + groupBy;
 		   
		
 		   if(DEBUG) System.out.println("sqlCmd NRR : ---\n" + sqlCmd);
 		   
           stat = conn.prepareStatement(sqlCmd);
           // The bind order is start date, end date, then group id.
           stat.setString(1, startingDate);
           stat.setString(2, endDate);
           stat.setString(3, agentGrp);
           rs = stat.executeQuery();
 				
 		   //on boucle sur chaque ligne de la reponse de la requette
 		   while (rs.next()) {	 
			        long t_not_ready = rs.getLong("t_not_ready");
			        long n_not_ready = rs.getLong("n_not_ready");
			        String not_ready_reason = rs.getString("not_ready_reason");
			        if(not_ready_reason.compareTo("")==0) { // cas raison vide precise par moi meme si "" le non precis
				    		not_ready_reason	= "No reason";			    	
			        }
			        
			        String evhour =  rs.getString("evhour");
			        String evday =  rs.getString("evday");
			        String evmonth =  rs.getString("evmonth");
			        String evyear =  rs.getString("evyear");
			        
				    //Rempli le map
				    //Cle evyear-evmonth-evday-evhour-not_ready_reason
			        if (reportType.compareTo("Daily") == 0) {
			        	key = evyear + "-" + evmonth + "-" + evday + "-" + evhour + "-" + not_ready_reason;
					}
					if (reportType.compareTo("Monthly") == 0) {
						key = evyear + "-" + evmonth + "-" + evday + "-" + not_ready_reason;
				    }
				    if(reportType.compareTo("Yearly") == 0) {
				    	key = evyear + "-" + evmonth + "-" + not_ready_reason;
				    }
				    
				   
				    
				    //On cherche s il n'y a pas deja un element existant dans le HashMap 
				    //pour ce jour la
				   
				    nrrdata tmpNrrElt = (nrrdata)(mapNrr.get(key));
				    if(tmpNrrElt != null )
				    {
				    	//cet element existe
				    	//on ajoute les valeurs recues
				    	tmpNrrElt.nrrtime += t_not_ready;
				    	tmpNrrElt.nrrcount += n_not_ready;
				    			    			    	
				    }
				    else
				    {
				    	//cet element n'existe pas
				    	//on cree l'element et on le sauve
				    	tmpNrrElt = new nrrdata();
				    	tmpNrrElt.nrrtime = t_not_ready;
				    	tmpNrrElt.nrrcount = n_not_ready;
				    	tmpNrrElt.nrrname = not_ready_reason;
				    	
				    	// The accumulator is stored only when it is new; an existing one was
				    	// updated in place through the reference returned by get.
				    	mapNrr.put(key,tmpNrrElt);				    	
				    }
 		   }
 		   
	      
 		  rs.close();
 		  rs = null;
		  stat.close();
		  stat = null;
		  conn.close();
		  conn = null;
		} 
 		
 		catch(java.sql.SQLException ee) {
 			ee.printStackTrace();
     	    sretval = "sqlException";
			System.out.println("\n Error java.sql.SQLException ..");
		} 
		
		catch(Exception ee) {
			ee.printStackTrace();
	    	sretval = "exception";
			System.out.println("\n Error Exception ..");
		}
 		finally { 

    			try {
    			
    				if (rs != null) { rs.close(); }
    				if (stat != null) { stat.close(); }
    				if (conn != null) { conn.close(); }
               	} 
               	catch (Exception e) {
               	   e.printStackTrace();
               	}
         }
 		return sretval;
     } 
    
    
 // ------------------------------------------------------- BUILD GLOBAL NOT READY REASON FOR PERIOD -------------------------------------	    
    public void BuildGlobalNotReadyReasonForPeriod(String agentGrp, String reportType, String	startingDate,
    String endDate) {
    	// This local connection shadows the field in the same way as in
    	// BuildDetailsNotReadyReasonForPeriod.
    	Connection conn = null;
     	PreparedStatement stat = null;
    	ResultSet rs = null;    
    	String nrr_Name = "";
    	String nrr_nombre = "";
    	String nrr_Percent = "0.00";
    	long nrr_duree = 0;
    	
    	String interval ="";
 		
 		// The vector is cleared outside the try block, so globalInfo must be non-null when this
 		// method is called.
 		globalInfo.NRR_vector.clear();
 		try {
 			conn = m_ds.getConnection();
 		    //on anlyse la nature du rapport, temps, recuperation des jours
 		   
 		   String sqlCmd = "";
 		   

 		   if (reportType.compareTo("Daily") == 0) {
 			   interval = "INTERVAL 1 DAY";
 			
 		   }
 		   if (reportType.compareTo("Monthly") == 0) {
 			   interval = "INTERVAL 1 MONTH";
		    }
		   if(reportType.compareTo("Yearly") == 0) {
		    	interval = "INTERVAL 1 YEAR";
		   }  
		   
		    // GROUP BY not_ready_reason gives one row per reason with its total count (nombre) and
		    // total time (duree), sorted by name.
		    sqlCmd = "select distinct(not_ready_reason) as name, Sum(n_not_ready)  as nombre, ";
  		    sqlCmd = sqlCmd +	" Sum(t_not_ready) as duree from datamart_not_ready_reason USE INDEX(EVENT_TIME) "; 
   		    sqlCmd = sqlCmd + " where GRP_DBID = ? "; 
   		    sqlCmd = sqlCmd + " AND event_time ";
	    	sqlCmd = sqlCmd + " >= ?";
	    	sqlCmd = sqlCmd + " AND event_time " ;
		  	sqlCmd = sqlCmd + "<= ?";
		    sqlCmd = sqlCmd + "  and  t_not_ready >0 ";		    
		    sqlCmd   = sqlCmd + " GROUP BY not_ready_reason ";
			sqlCmd   = sqlCmd + " order by not_ready_reason";   		  		
		    
		    stat = conn.prepareStatement(sqlCmd);
		    stat.setString(1, agentGrp);
		    stat.setString(2, startingDate);
		    stat.setString(3, endDate);
		    rs = stat.executeQuery();
		    if(DEBUG) System.out.println("BuildGlobalNotReadyReasonForPeriod sqlCmd-----" + sqlCmd);
		    int i=0;
		    while (rs.next()) {     
              nrr_Name = rs.getString("name");
              if (nrr_Name.compareTo("")==0) {nrr_Name = "No Reason";}
              nrr_nombre = rs.getString("nombre");
              nrr_duree = rs.getLong("duree");
              // NRR_vector is a flat list with four entries per reason, in this order: name, count
              // as text, readable duration, percentage. Readers step through it four entries at a
              // time.
              globalInfo.NRR_vector.add(nrr_Name);
              globalInfo.NRR_vector.add(nrr_nombre);
              globalInfo.NRR_vector.add(globalInfo.buildReadableTime(nrr_duree));
              
              nrr_Percent = "0.00";
              // The product nrr_duree * 100 is computed as a long before the cast. For example,
              // duree 900 against a total of 3600 gives 900*100/3600 = 25.0, which is formatted
              // with 2 decimals and then gets "%". A zero total leaves "0.00%".
              if (globalInfo.totalNotReadyTime> 0)nrr_Percent = globalInfo.formatDecimalDouble((double)(nrr_duree * 100)/globalInfo.totalNotReadyTime,2);
              nrr_Percent = nrr_Percent + "%"; 
              globalInfo.NRR_vector.add(nrr_Percent);
           }
	      
 		  rs.close();
 		  rs = null;
		  stat.close();
		  stat = null;
		  conn.close();
		  conn = null;
		  
		} 
 		
 		catch(java.sql.SQLException ee) {
     	    ee.printStackTrace();
		} 
		
		catch(Exception ee) {
	    	ee.printStackTrace();
		}
 		finally { 

    			try {
    			  
    				if (stat != null) { stat.close(); }
    				if (rs != null) { rs.close();}    				
    				if (conn != null) { conn.close(); }
               	} 
               	catch (Exception e) {
               	   e.printStackTrace();
               	}
         }
     } 
    
    
    
    
    
    
    /**
     * Maps a two-digit month string, "01" to "12", to its three-letter English abbreviation. Any
     * other input, such as an unpadded "3", returns "". DATE_FORMAT's %m always pads to two
     * digits.
     */
    public String monthReturn(String month) {
	   	    
    	String sMonth = "";
    	    
    	if(month.compareTo("01") == 0) {
    		sMonth = "JAN";
    	}
    	if(month.compareTo("02") == 0) {
    		sMonth = "FEB";
    	}
    	if(month.compareTo("03") == 0) {
    		sMonth = "MAR";
    	}
    	if(month.compareTo("04") == 0) {
    		sMonth = "APR";
    	}
    	if(month.compareTo("05") == 0) { 
    		sMonth = "MAY";
    	}
    	if(month.compareTo("06") == 0) {
    		sMonth = "JUN";
    	}
    	if(month.compareTo("07") == 0) { 
    		sMonth = "JUL";
    	}
    	if(month.compareTo("08") == 0) {
    		sMonth = "AUG";
    	}
    	if(month.compareTo("09") == 0) { 
    		sMonth = "SEP";
    	}
    	if(month.compareTo("10") == 0) {
    		sMonth = "OCT";
    	}
    	if(month.compareTo("11") == 0) { 
    		sMonth = "NOV";
    	}
    	if(month.compareTo("12") == 0) {
    		sMonth = "DEC";
    	}
    	    
    	return sMonth;
    	}
    
    
	/**
	 * Called once from the constructor; its body is empty.
	 */
	private void jbInit() throws Exception {
		
    }
}
