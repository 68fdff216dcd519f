/*
 * Builds a per-agent-group report of hours spent on four kinds of activity over a date range. The
 * constructor resolves a pooled DataSource through JNDI. getCampaignHoursInfo takes a connection
 * from it and reads each agent group's four activity codes through its wfm_mop row. For each code
 * it runs a SUM query on wfm_ceridian_report and fills one activity_hours record per group. The
 * four code fields are instance state overwritten on every group row, and the connection is held
 * in a field for the length of one call.
 */
package Manager.reports;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCampaignReport
{
	/**
	 * Set at the start of each getCampaignHoursInfo call and closed in that call's finally block.
	 */
	private java.sql.Connection conn;
	
	/**
	 * One result row: the group name and four summed TOTAL_TIME values, each 0 when no report rows
	 * match.
	 */
	public class activity_hours
	{
		public String	agent_group_name;
		public float	training_hours;
		public float	integration_hours;
		public float	production_hours;
		public float	cont_training_hours;
	}
	/**
	 * Stays null if either JNDI lookup fails, because the constructor only prints the exception.
	 */
	private DataSource m_ds = null;
	
	/**
	 * After a call, these hold the codes read from the last group row processed.
	 */
	public String	training_code		= "";
	public String	integration_code	= "";
	public String	production_code		= "";
	public String	cont_training_code	= "";
	
	public	Vector	totalHours	= new Vector();
	
	public beanCampaignReport()
	{
		try
		{
			// The data source name is resolved relative to java:comp/env, so this lookup succeeds
			// only where a container binds that context.
			Context init	= new InitialContext();
			Context ctx 	= (Context)init.lookup("java:comp/env");
			if ( ctx == null ) 
				throw new Exception("Boom - No Context");
			
			m_ds = (DataSource)ctx.lookup ("jdbc/aheevaccs");
			if (m_ds != null)
				System.out.println ("Got Context");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args) 
	{
		new beanCampaignReport();
		
	}
	/**
	 * Returns one activity_hours per matching group, in result-set order. An empty
	 * agent_group_name selects every group linked to a MOP; otherwise only the named group is
	 * selected. On SQLException the trace is printed and the records built so far are returned.
	 */
	public Vector getCampaignHoursInfo (String agent_group_name, String start_date, String end_date)
	{
		java.sql.PreparedStatement 		stat 			= null;
		java.sql.PreparedStatement 		stat1			= null;
		
		String	sqlCmd	= "";
		String	sqlTraining = "";
		String	sqlIntegration = "";
		String	sqlProduction = "";
		String	sqlContTraining = "";
		
		ResultSet rs = null;
		ResultSet rs1	= null;
		
		Vector hours_vector = new Vector();
		
		try
		{
			conn = m_ds.getConnection();	
			//Récupérer le MOP associé au groupe d'agents et à partir de la table wfm_mop
			//récupérer les codes : training, integration, production, cont training
			if (agent_group_name.length() == 0)
			{
				sqlCmd = "SELECT cfg_agent_group.NAME, cfg_agent_group.DBID, cfg_agent_group.MOP_DBID, wfm_mop.TRAINING_CODE, ";
				sqlCmd = sqlCmd + " wfm_mop.INTEGRATION_CODE, wfm_mop.PRODUCTION_CODE, wfm_mop.CONT_TRAINING_CODE";
				sqlCmd = sqlCmd	+ " FROM cfg_agent_group, wfm_mop";
				sqlCmd = sqlCmd + " WHERE cfg_agent_group.MOP_DBID = wfm_mop.DBID";
			}
			else
			{
				sqlCmd = "SELECT cfg_agent_group.NAME, cfg_agent_group.DBID, cfg_agent_group.MOP_DBID, wfm_mop.TRAINING_CODE, ";
				sqlCmd = sqlCmd + " wfm_mop.INTEGRATION_CODE, wfm_mop.PRODUCTION_CODE, wfm_mop.CONT_TRAINING_CODE";
				sqlCmd = sqlCmd	+ " FROM cfg_agent_group, wfm_mop";
				sqlCmd = sqlCmd + " WHERE cfg_agent_group.NAME = ? AND cfg_agent_group.MOP_DBID = wfm_mop.DBID";
			}
			System.out.println(" Requete : " + sqlCmd);			
			stat = conn.prepareStatement(sqlCmd);
			// The placeholder exists only in the filtered query, so the parameter is bound under
			// the same test that picked the SQL.
			if (agent_group_name.length() != 0)
				stat.setString(1, agent_group_name);
			rs = stat.executeQuery ();
			if (stat != null)
				System.out.println(" Stat non null");
			if (rs == null)
				System.out.println(" result is  NULL ");
			
			while (rs.next())
			{
				this.training_code = rs.getString("training_code");
				this.integration_code = rs.getString("integration_code");
				this.production_code = rs.getString("production_code");
				this.cont_training_code = rs.getString("cont_training_code");	
				
				System.out.println(this.training_code);
				System.out.println(this.integration_code);
				System.out.println(this.production_code);
				System.out.println(this.cont_training_code);
			
				activity_hours act = new activity_hours();
				act.agent_group_name = rs.getString("name");
				
				// The range runs from midnight of start_date to the last second of end_date, so
				// equal start and end dates cover that whole day. The sum covers every report row
				// with this activity code, whatever the group.
				sqlTraining = "SELECT SUM(TOTAL_TIME) AS TRAINING_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
				sqlTraining = sqlTraining + " AND ACTIVITY_DATE >= ? AND ACTIVITY_DATE <= ?";
				System.out.println(" Requête : " + sqlTraining);	
				stat1		= conn.prepareStatement(sqlTraining);
				stat1.setString(1, this.training_code);
				stat1.setString(2, start_date + " 00:00:00");
				stat1.setString(3, end_date + " 23:59:59");
				rs1 = stat1.executeQuery ();
				if (stat1 != null)
					System.out.println(" Stat non null");
				if (rs1 == null)
					System.out.println(" result is  NULL ");
				while (rs1.next())
				{										
					// SUM over no rows yields one row holding SQL NULL, so getString returns null
					// and the hours become 0; a stored literal text Null is treated the same way.
					if ((rs1.getString("TRAINING_TIME") == null) || (rs1.getString("TRAINING_TIME").compareTo("Null") == 0))
						act.training_hours = 0.0f;
					else
						act.training_hours = rs1.getFloat("TRAINING_TIME");
				}
				stat1.close();
				sqlIntegration = "SELECT SUM(TOTAL_TIME) AS INTEGRATION_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
				sqlIntegration = sqlIntegration + " AND ACTIVITY_DATE >= ? AND ACTIVITY_DATE <= ?";
				System.out.println(" Requête : " + sqlIntegration);
				stat1		= conn.prepareStatement(sqlIntegration);
				stat1.setString(1, this.integration_code);
				stat1.setString(2, start_date + " 00:00:00");
				stat1.setString(3, end_date + " 23:59:59");
				rs1 = stat1.executeQuery ();
				if (stat1 != null)
					System.out.println(" Stat non null");
				if (rs1 == null)
					System.out.println(" result is  NULL ");
				while (rs1.next())
				{										
					if ((rs1.getString("INTEGRATION_TIME") == null) || (rs1.getString("INTEGRATION_TIME").compareTo("Null") == 0))
						act.integration_hours = 0.0f;
					else
						act.integration_hours = rs1.getFloat("INTEGRATION_TIME");
				}
				stat1.close();
				sqlProduction = "SELECT SUM(TOTAL_TIME) AS PRODUCTION_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
				sqlProduction = sqlProduction + " AND ACTIVITY_DATE >= ? AND ACTIVITY_DATE <= ?";
				System.out.println(" Requête : " + sqlProduction);
				stat1		= conn.prepareStatement(sqlProduction);
				stat1.setString(1, this.production_code);
				stat1.setString(2, start_date + " 00:00:00");
				stat1.setString(3, end_date + " 23:59:59");
				rs1 = stat1.executeQuery ();
				if (stat1 != null)
					System.out.println(" Stat non null");
				if (rs1 == null)
					System.out.println(" result is  NULL ");
				while (rs1.next())
				{										
					if ((rs1.getString("PRODUCTION_TIME") == null) || (rs1.getString("PRODUCTION_TIME").compareTo("Null") == 0))
						act.production_hours = 0.0f;
					else
						act.production_hours = rs1.getFloat("PRODUCTION_TIME");
				}
				stat1.close();
				sqlContTraining = "SELECT SUM(TOTAL_TIME) AS CONT_TRAINING_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
				sqlContTraining = sqlContTraining + " AND ACTIVITY_DATE >= ? AND ACTIVITY_DATE <= ?";
				System.out.println(" Requête : " + sqlContTraining);
				stat1		= conn.prepareStatement(sqlContTraining);
				stat1.setString(1, this.cont_training_code);
				stat1.setString(2, start_date + " 00:00:00");
				stat1.setString(3, end_date + " 23:59:59");
				rs1 = stat1.executeQuery ();
				if (stat1 != null)
					System.out.println(" Stat non null");
				if (rs1 == null)
					System.out.println(" result is  NULL ");
				while (rs1.next())
				{										
					if ((rs1.getString("CONT_TRAINING_TIME") == null) || (rs1.getString("CONT_TRAINING_TIME").compareTo("Null") == 0))
						act.cont_training_hours = 0.0f;
					else
						act.cont_training_hours = rs1.getFloat("CONT_TRAINING_TIME");
				}
				stat1.close();
				hours_vector.add(act);							
			}

			System.out.println("Taille du vecteur = " + hours_vector.size());			
		}
		catch (SQLException ee)
		{
			ee.printStackTrace();
		}
		finally
		{
			try
			{
				// stat1 was already closed in the loop, and closing a closed JDBC statement has no
				// effect. Any failure here, including on conn, is swallowed so the vector is still
				// returned.
				if (rs != null)
					rs.close();
				if (stat != null)
					stat.close();
				if (rs1 != null)
					rs1.close();
				if (stat1 != null)
					stat1.close();
				conn.close();
			}
			catch (Exception ee)
			{}
		}
		return hours_vector;
	}
}
