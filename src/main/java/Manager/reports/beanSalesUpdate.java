/*
 * Records the outcome of a call into datamart_agent_sales. updateSalesReport looks up the call for
 * a phone number in a table named after the list, joined to cfg_person for the agent's dbid. It
 * then derives a sale value from the result and refusal-reason codes and inserts one row, unless a
 * sale for that list and phone is already recorded. The constructor must have resolved the JNDI
 * DataSource first, because every call draws a connection from it.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanSalesUpdate{
	// Member variables	
	private Connection conn;
	private DataSource m_ds = null;
	public String firstLoginTime= "";
	public String lastLogoutTime="";
	public Vector m_vAllDetails = new Vector() ;
	public Vector m_ListName = new Vector() ;

	// Constructor
	public beanSalesUpdate( ){
        
		try{ 
		    Context init = new InitialContext();
		    Context ctx = (Context)init.lookup("java:comp/env");
            
		    if(ctx == null ) 
			throw new Exception("Boom - No Context");
            
		    // Lookup failures are only printed; if m_ds stays null, the NullPointerException from
		    // getConnection is not caught and propagates out of updateSalesReport.
		    m_ds = (DataSource)ctx.lookup("jdbc/aheevaccs") ;
		    if( m_ds == null)
				System.out.println("BOOOM ....Data source");

		}
		catch(Exception e){
			e.printStackTrace();

		}

			try
				{
					// Loading the MySQL driver class makes it register itself with DriverManager;
					// errors are printed and construction continues.
					Class.forName("com.mysql.jdbc.Driver").newInstance();
					System.out.println("Creating a new instance of beanAgentReport");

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
	}
public static void main(String[] args)
    {
			beanSalesUpdate salesUpdate = new beanSalesUpdate();
		 // Runs one update against the named list table with a sample phone number.
		 salesUpdate.updateSalesReport("demo_winback_january","15555550123");
			
    }

	/**
	 * Wraps a name in MySQL backticks and doubles any embedded backtick, so a`b becomes `a``b` and
	 * is read as one table name.
	 */
	private static String quoteIdentifier(String name)
	{
		return "`" + name.replace("`", "``") + "`";
	}

	public void updateSalesReport(String listName ,String phoneNumber){

		String campaignName="", fullName="", event_time="",agentId="",p_dbid="",grp_id="",result_code="",rrc="";
		String sale_value="-1";// No sales by default
		int nbSale=0;
		// make the connection with the databse
		PreparedStatement stat = null;
		try 
			{ 
				conn = m_ds.getConnection();

				// A table name cannot be a bind parameter, so it is quoted and concatenated, while
				// the phone number is bound.
				String listTable = quoteIdentifier(listName);
				String sqlCmd = "SELECT agent_id, call_time, dbid, agent_group_dbid,result_code,refusal_reason_code, campaign_name FROM ";
				sqlCmd += listTable + ", cfg_person WHERE " ;
				sqlCmd += listTable + ".PHONE_NUMBER = ? ";
				sqlCmd += " AND " + listTable + ".AGENT_ID = cfg_person.LOGIN_ID ";
				// Create the result set based on the sql statement
				stat = conn.prepareStatement(sqlCmd);
				stat.setString(1, phoneNumber);
				ResultSet rs = stat.executeQuery();
				System.out.println("beanSaleUpdate: SQLCMD="+sqlCmd);
				
				
				// Only the first matching row is used; if no row matches, nothing is inserted.
				if(rs.next() ) 
					{
						agentId =rs.getString("agent_id");
						event_time=rs.getString("call_time");
						p_dbid=rs.getString("dbid");
						grp_id = rs.getString("agent_group_dbid");
						campaignName = rs.getString("campaign_name");
						result_code = rs.getString("result_code");
						rrc = rs.getString("refusal_reason_code");
						// A null refusal reason becomes an empty string so the comparisons below
						// do not throw.
						rrc = (rrc == null) ? "" : rrc;
						// Calcul  sale_value
						if(result_code.compareTo("1")==0)
							sale_value="1";
						else
							if(result_code.compareTo("2")==0 &&
								(rrc.compareTo("1")==0 ||
										rrc.compareTo("2")==0 ||
										rrc.compareTo("3")==0 ||
										rrc.compareTo("4")==0 ||
										rrc.compareTo("5")==0 ||
										rrc.compareTo("7")==0 ||
										rrc.compareTo("12")==0)
								)
							   { 
								   System.out.println("No sales opportunity");
								   sale_value="0";
							   }
					    
						// sale_value ends as "1" for result_code 1, and as "0" for result_code 2
						// with refusal reason 1-5, 7 or 12; otherwise it stays "-1". Only a sale
						// triggers the duplicate count, so "0" and "-1" outcomes leave nbSale at 0
						// and are always inserted.
						if(sale_value.compareTo("1")==0)
							{
								String sqlCmd2 =  "SELECT count(*) numSale FROM datamart_agent_sales ";
								sqlCmd2 +=  "  WHERE  LIST_NAME = ?" ;    
								sqlCmd2 += " AND  PHONE_NUMBER = ? "; 
								sqlCmd2 += " AND result_code = '1'" ;
								PreparedStatement stat2 = conn.prepareStatement(sqlCmd2);
								stat2.setString(1, listName);
								stat2.setString(2, phoneNumber);
								ResultSet rs2 = stat2.executeQuery();
								if(rs2.next() ) 
									{
										// count(*) always returns exactly one row; any positive
										// count blocks the insert below.
										nbSale = rs2.getInt("numSale");
									}

								rs2.close();
								stat2.close();
							}
						
						if(nbSale == 0)
                        
                            {
								// NUMBER_OF_SALES receives sale_value itself, so rows can hold 1,
								// 0 or -1; the bind order below must match this column list.
								sqlCmd ="INSERT INTO datamart_agent_sales ( EVENT_TIME , AGENT_DBID, GROUP_DBID, LIST_NAME, CAMPAIGN_NAME,PHONE_NUMBER,NUMBER_OF_SALES,RESULT_CODE) VALUES ("; 
								sqlCmd += "?, ?, ?, ?, ?, ?, ?, ? )";
								System.out.println("\n "+ sqlCmd);
								PreparedStatement insert = conn.prepareStatement(sqlCmd);
								insert.setString(1, event_time);
								insert.setString(2, p_dbid);
								insert.setString(3, grp_id);
								insert.setString(4, listName);
								insert.setString(5, campaignName);
								insert.setString(6, phoneNumber);
								insert.setString(7, sale_value);
								insert.setString(8, result_code);
								insert.executeUpdate();
								insert.close();
								System.out.println("beanSaleUpdate: SQLCMD="+sqlCmd);
                                
                            }
						else 
							System.out.println("\n IMPOSSIBLE D'ENREGISTRER LA VENTE. Une vente existe deja dans datamart_agent_sales avec (listname, phone_number, result_code) = ( "+ listName + "," + phoneNumber + "," + result_code  + ")");
					}
				rs.close();
				stat.close();
				conn.close();
			}
				catch(SQLException ee) 
					{
						
						// On a SQL error the statement and connection are closed, with close
						// errors ignored, including a null stat when the connection itself failed.
						// No row is inserted if the failure came before executeUpdate.
						try
							{
								stat.close();
								conn.close();
							}
						catch(Exception e){}
						
						ee.printStackTrace();
						
					}


	}
	
}
