/*
 * Reads statistics for one call queue from reporting tables through a DataSource found by JNDI,
 * and leaves the results in public fields for the caller to read. Each query method takes a fresh
 * connection from that DataSource, keeps it in the shared conn field, and closes it before
 * returning, so calls on one instance share that field. Thresholds from getSVL_AnsweredForQueue
 * and getSVL_AbandForQueue are meant as input to buildAnsweredLevelForPeriod and
 * buildAbandonnedLevelForPeriod, which fill m_AnsweredSL and m_AbandSL. buildQueueReportForPeriod
 * and buildRacReportForPeriod instead fill m_vAllDetails with one bean per time slot. The period
 * and count builders report failure by returning a status string rather than by throwing.
 */
package Manager.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanQueueReport  {
	/**
	 * Reassigned by every query method and closed before it returns; the normal path sets it to
	 * null so the finally block does not close it a second time.
	 */
	private Connection conn;
	/**
	 * Stays null if the JNDI lookup fails, and then every method fails at m_ds.getConnection()
	 * with a NullPointerException.
	 */
	private DataSource m_ds = null;
	public String firstLoginTime = "";
	public String lastLogoutTime = "";
	/**
	 * Holds beanQueueDetails rows after buildQueueReportForPeriod, or beanQueueRac rows after
	 * buildRacReportForPeriod; each of those clears it first, so it only ever reflects the last
	 * call.
	 */
	public Vector m_vAllDetails = new Vector();
	/**
	 * Holds the totals after buildGlobalQueueReportForPeriod, or the last row added by
	 * buildQueueReportForPeriod; it is null when either fails before creating a bean.
	 */
	public beanQueueDetails period = new beanQueueDetails();
	/**
	 * Reset to 0 before each count query, so a failed query leaves 0 rather than a stale value.
	 */
	public long nbQueue = 0;

	/**
	 * One SLdata per threshold, in the same order as the threshold array, rebuilt from empty on
	 * each call.
	 */
	public Vector	m_AnsweredSL = new Vector();	
	public Vector	m_AbandSL = new Vector();
	/**
	 * percent is a truncated two-decimal share of nbQueue with a trailing "%", such as "25.00%";
	 * eventCount is the raw count behind it.
	 */
	public class SLdata
	{
		public	String percent; 
		public	long eventCount;
	}


	boolean DEBUG = true;  //set it to equal true when you wnat to print
	//debug messages in the console
	public beanQueueReport(){
		// Lookup errors are only printed, so a caller cannot tell from the constructor whether
		// m_ds was found.
		try {
			Context init = new InitialContext();
			Context ctx = (Context)init.lookup("java:comp/env");
			if (ctx == null)
			{
				throw new Exception("Boom - No Context");
			}
			m_ds = (DataSource)ctx.lookup ("jdbc/aheevaccs");
			if (m_ds != null)
			{
				System.out.println("Got Context");
			}
		 
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only runs the constructor's lookup; outside a container that provides java:comp/env the
	 * lookup throws and the trace is printed.
	 */
	public static void main(String[] args) {
		new beanQueueReport();
	}

	/**
	 * Only the exact two-digit strings "01" to "12" map to a name; "1", "13" or any other text
	 * gives "", and null throws a NullPointerException. The yearly labels in
	 * buildQueueReportForPeriod use it.
	 */
	public String monthReturn(String month){
		String sMonth="";
		if(month.compareTo("01")==0)
			sMonth="JAN";
		if(month.compareTo("02")==0)
			sMonth="FEB";
		if(month.compareTo("03")==0)
			sMonth="MAR";
		if(month.compareTo("04")==0)
			sMonth="APR";
		if(month.compareTo("05")==0)
			sMonth="MAY";
		if(month.compareTo("06")==0)
			sMonth="JUN";
		if(month.compareTo("07")==0)
			sMonth="JUL";
		if(month.compareTo("08")==0)
			sMonth="AUG";
		if(month.compareTo("09")==0)
			sMonth="SEP";
		if(month.compareTo("10")==0)
			sMonth="OCT";
		if(month.compareTo("11")==0)
			sMonth="NOV";
		if(month.compareTo("12")==0)
			sMonth="DEC";

		return sMonth;
	}

	/**
	 * Counts the rows for one queue and one EVENT value whose event_time lies between the two
	 * bounds, both inclusive, and stores the count in nbQueue. The bounds are sent as strings for
	 * the database to compare with event_time, and the method returns "success" or "exception".
	 */
	public	String getNBqueuedForPeriod(String queue,String startDate,String endDate,String reportType,String eventName)
	{
		PreparedStatement stat = null;
		ResultSet rs = null;

		String sRet = "success";
		nbQueue = 0;

		try {
			conn = m_ds.getConnection();
			String sqlCmd = " SELECT count(QUEUE) as nb_queued ";
			sqlCmd+=" FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE ";
			sqlCmd+=" event_time ";
			sqlCmd+=" >= ?";
			sqlCmd+=" AND  event_time " ;
			sqlCmd+="<= ? ";
			sqlCmd+=" AND QUEUE =  ?";
			sqlCmd+=" AND EVENT = ?";

			if(DEBUG)
				System.out.println("getNBqueuedForPeriod  sqlCmd-----" + sqlCmd);
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, queue);
			stat.setString(4, eventName);
			rs = stat.executeQuery();
			// An aggregate with no GROUP BY always yields exactly one row, so the count is read
			// whenever the query succeeds.
			if (rs.next()){
				nbQueue= rs.getLong("nb_queued");
			}
			rs.close();
			rs=null;
			stat.close();
			stat=null;

			conn.close();
			conn = null;

		}
		catch(Exception ee){
			sRet = "exception";
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return sRet;

	} 
	/**
	 * First counts every event of the queue in the range into nbQueue, then for each threshold
	 * counts the 'distributed' events whose EVENT_DURATION is at or below it. Each count is stored
	 * with its share of nbQueue in m_AnsweredSL.
	 */
	public	String buildAnsweredLevelForPeriod(String queue,String startDate,String endDate,String reportType,int[] tabAnswered)
	{
		PreparedStatement stat = null;
		ResultSet rs = null;
		String sRet = "success";
		String percent = "0.00";
		nbQueue = 0;
		SLdata tmpSLdata = new SLdata();
		m_AnsweredSL.clear();

		try {
        
			conn = m_ds.getConnection();
			// This denominator counts rows of every event type, not only distributed ones.
			String sqlCmd = " SELECT count(QUEUE) as nb_queued ";
			sqlCmd+=" FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE ";
			sqlCmd+=" event_time ";
			sqlCmd+=" >= ?";
			sqlCmd+=" AND  event_time " ;
			sqlCmd+="<= ? ";
			sqlCmd+=" AND QUEUE =  ?";

			if(DEBUG)
				System.out.println("buildAnsweredLevelForPeriod  count(QUEUE) sqlCmd-----" + sqlCmd);
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, queue);
			rs = stat.executeQuery();
			if (rs.next()){
				nbQueue= rs.getLong("nb_queued");
			}
			
			// Arrays from getSVL_AnsweredForQueue always have ten slots, and unused slots hold 0,
			// so those slots still run a query with a threshold of 0. A null array throws here and
			// the method returns "exception".
			for (int i=0;i<tabAnswered.length;i++)
			{
				sqlCmd ="";
				percent = "0.00";
				sqlCmd = " SELECT count(EVENT) as nb_distributed ";
				sqlCmd+=" FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE ";
				sqlCmd+=" event_time ";
				sqlCmd+=" >= ?";
				sqlCmd+=" AND  event_time " ;
				sqlCmd+="<= ? ";
				sqlCmd+=" AND QUEUE =  ?";
				sqlCmd+=" AND EVENT = 'distributed'";
				sqlCmd+=" AND EVENT_DURATION <=  '";
				// The threshold is an int, so only digits and a minus sign can reach the SQL text.
				sqlCmd+= tabAnswered[i]+"'";

				if(DEBUG)
					System.out.println("buildAnsweredLevelForPeriod  sqlCmd-----" + sqlCmd);
				// Closing the previous statement also closes its result set before the next
				// statement is prepared on the same connection.
				stat.close();
				stat = conn.prepareStatement(sqlCmd);
				stat.setString(1, startDate);
				stat.setString(2, endDate);
				stat.setString(3, queue);
				rs = stat.executeQuery();
				if (rs.next()){
					// With nbQueue 0 the percent stays "0.00" and becomes "0.00%". Otherwise, for
					// 50 distributed out of 200 queued, 5000 / 200 = 25.0 gives "25.00%".
					if(nbQueue>0)
						percent = formatDecimalDouble((double)(rs.getLong("nb_distributed")*100)/nbQueue,2);
					percent += "%";
					tmpSLdata.percent = percent;
					tmpSLdata.eventCount = rs.getLong("nb_distributed");
					m_AnsweredSL.addElement(tmpSLdata);
				}
				// A new instance on each pass keeps every element of the vector a distinct object.
				tmpSLdata = new SLdata();
			}

			rs.close();
			rs=null;
			stat.close();
			stat=null;

			conn.close();
			conn = null;

		}
		catch(Exception ee){
			sRet = "exception";
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return sRet;

	}

	/**
	 * Works like buildAnsweredLevelForPeriod, but counts 'abandoned' events at or under each
	 * threshold into m_AbandSL.
	 */
	public	String buildAbandonnedLevelForPeriod(String queue, String startDate,String endDate, String reportType,int[]tabAband)
	{
		PreparedStatement stat = null;
		ResultSet rs = null;
		String sRet = "success";
		String percent = "0.00";
		nbQueue = 0; 
		SLdata tmpSLdata = new SLdata();
		m_AbandSL.clear();

		try {
			conn = m_ds.getConnection();
			String sqlCmd = " SELECT count(QUEUE) as nb_queued ";
			sqlCmd+=" FROM datamart_queue_resume_event  USE INDEX(EVENT_TIME) WHERE ";
			sqlCmd+=" event_time ";
			sqlCmd+=" >= ?";
			sqlCmd+=" AND  event_time " ;
			sqlCmd+="<= ? ";
			sqlCmd+=" AND QUEUE =  ?";

			if(DEBUG)
				System.out.println("buildAbandonnedLevelForPeriod  count(QUEUE) sqlCmd-----" + sqlCmd);
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, queue);
			rs = stat.executeQuery();
			if (rs.next()){
				nbQueue= rs.getLong("nb_queued");
				if(DEBUG){
					// Printed only when DEBUG is on, so the denominator can be checked against the
					// per-threshold counts that follow.
					System.out.println("*************buildAbandonnedLevelForPeriod  nb_queued-----" + nbQueue);
				}
			}


			for (int i=0;i<tabAband.length;i++)
			{
				percent = "0.00";
				sqlCmd ="";
				sqlCmd = " SELECT count(EVENT) as nb_abandonned ";
				sqlCmd+=" FROM datamart_queue_resume_event  USE INDEX(EVENT_TIME) WHERE ";
				sqlCmd+=" event_time ";
				sqlCmd+=" >= ?";
				sqlCmd+=" AND  event_time " ;
				sqlCmd+="<= ? ";
				sqlCmd+=" AND QUEUE =  ?";
				sqlCmd+=" AND EVENT = 'abandoned'";
				sqlCmd+=" AND EVENT_DURATION <=  '";
				sqlCmd+= tabAband[i]+"'";

				if(DEBUG)
					System.out.println("buildAbandonnedLevelForPeriod  sqlCmd-----" + sqlCmd);
				stat.close();
				stat = conn.prepareStatement(sqlCmd);
				stat.setString(1, startDate);
				stat.setString(2, endDate);
				stat.setString(3, queue);
				rs = stat.executeQuery();
				if (rs.next()){
					if(nbQueue>0)
						percent = formatDecimalDouble((double)(rs.getLong("nb_abandonned")*100)/nbQueue,2);
					percent += "%";
					tmpSLdata.percent = percent;
					tmpSLdata.eventCount = rs.getLong("nb_abandonned");
					m_AbandSL.addElement(tmpSLdata);
				}
				tmpSLdata = new SLdata();
			}
			rs.close();
			rs=null;
			stat.close();
			stat=null;

			conn.close();
			conn = null;

		}
		catch(Exception ee){
			sRet = "exception";
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return sRet;

	}

	/**
	 * Sums the pre-aggregated counters of datamart_queue_resume for one queue over the range into
	 * a single new period bean.
	 */
	public	String buildGlobalQueueReportForPeriod(String queue,String startDate,String endDate, String reportType)
	{
		PreparedStatement stat = null;
		String sRet = "success";
		// Cleared first, so a failure in getConnection leaves period null rather than holding
		// earlier results.
		period = null;
		try {
			conn = m_ds.getConnection();
			period = new beanQueueDetails();
			String sqlCmd = " SELECT sum(nb_queued) as nb_queued, sum(nb_distributed) as nb_distributed,";
			sqlCmd+=" sum(nb_abandoned) as nb_abandoned, ";
			sqlCmd+=" sum(nb_answth1) as nb_answth1, sum(nb_abandth2) as nb_abandth2 ";
			sqlCmd+=" FROM datamart_queue_resume  USE INDEX(EVENT_TIME) WHERE ";
			sqlCmd+=" event_time ";
			sqlCmd+=" >= ?";
			sqlCmd+=" AND  event_time " ;
			sqlCmd+="<= ? ";
			sqlCmd+=" AND QUEUE =  ?";
			// With the queue fixed, the grouping yields at most one row. When no row falls in the
			// range, period keeps whatever defaults a new beanQueueDetails has.
			sqlCmd+=" GROUP BY QUEUE ";
			if(DEBUG)
				System.out.println("buildGlobalQueueReportForPeriod  sqlCmd-----" + sqlCmd);
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, queue);
			ResultSet rs = stat.executeQuery();
			if (rs.next()){
				period.nAbandTh2=rs.getLong("nb_abandth2");
				period.nAnswTh1+= rs.getLong("nb_answth1");
				period.NbAbandonned= rs.getLong("nb_abandoned");
				period.NbDistributed=rs.getLong("nb_distributed");
				period.NbEntered =rs.getLong("nb_queued");
			}
			rs.close();
			stat.close();
			stat=null;
			conn.close();
			conn = null;
		}
		catch(Exception ee){
			sRet = "exception";
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return sRet;

	}
	/**
	 * Reads the queue's SVL_ANSWERED setting from cfg_queue and splits it on "/" into integer
	 * thresholds. It returns null when no row matches.
	 */
	public int[] getSVL_AnsweredForQueue(String queueName)
	{
		int maxChoice = 10;
		int[] tabAnswered=	null;
		PreparedStatement stat = null;
		ResultSet	rs = null;
		String sqlCmd = "";
		StringTokenizer tok = null;

		try{
			conn = m_ds.getConnection();
			sqlCmd = " SELECT SVL_ANSWERED";
			sqlCmd+=" FROM cfg_queue WHERE  QUEUENAME = ? ";

			if(DEBUG)
				System.out.println("getSVL_AnsweredForQueue sqlCmd-----" + sqlCmd);

			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, queueName);
			rs = stat.executeQuery();
			if (rs.next()){
				// thresholds are stored as a "/"-separated list
				tok = new StringTokenizer(rs.getString("SVL_ANSWERED"),"/");
				int numObjects = tok.countTokens();
				// The array always has ten slots; "20/30/60" gives {20,30,60,0,0,0,0,0,0,0}. An
				// eleventh token, or text that does not parse, throws once the array exists, so
				// the caller gets a partly filled array.
				tabAnswered= new int [maxChoice];
				for(int w = 0 ; w<numObjects ; w ++)
				{
					tabAnswered[w] =Integer.parseInt(tok.nextToken());
				}

			}
			rs.close();
			rs=null;
			stat.close();
			stat=null;
			conn.close();
			conn = null;
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return tabAnswered;
	}
	/**
	 * Same as getSVL_AnsweredForQueue, but reads the SVL_ABANDONNED column, with the same ten-slot
	 * array and the same null and partial-array cases.
	 */
	public int[] getSVL_AbandForQueue(String queueName)
	{
		int maxChoice = 10;
		int[] tabAband=	null;
		PreparedStatement stat = null;
		ResultSet	rs = null;
		String sqlCmd = "";
		StringTokenizer tok = null;

		try{
			conn = m_ds.getConnection();
			sqlCmd = " SELECT SVL_ABANDONNED";
			sqlCmd+=" FROM cfg_queue WHERE  QUEUENAME = ? ";

			if(DEBUG)
				System.out.println("getSVL_AnsweredForQueue sqlCmd-----" + sqlCmd);

			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, queueName);
			rs = stat.executeQuery();
			if (rs.next()){
				tok = new StringTokenizer(rs.getString("SVL_ABANDONNED"),"/");
				int numObjects = tok.countTokens();
				tabAband= new int [maxChoice];
				for(int w = 0 ; w<numObjects ; w ++)
				{
					tabAband[w] =Integer.parseInt(tok.nextToken());
				}

			}
			rs.close();
			rs=null;
			stat.close();
			stat=null;
			conn.close();
			conn = null;
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
		finally{
			try {
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){e.printStackTrace();}
		}
		return tabAband;
	}

	/**
	 * Builds one beanQueueDetails per hour, day or month of the range, depending on reportType,
	 * and appends them in time order to m_vAllDetails. It returns "success", "sqlException" or
	 * "exception".
	 */
	public String buildQueueReportForPeriod(String queue, String startDate,String endDate, String reportType)
	{
		m_vAllDetails.clear();
		period = null;
		PreparedStatement stat = null;
		String tmp_time ="";
		String sRet = "success";
		String tempDay ="";
		String tempMonth="";
		String tempYear="";
		String groupBy="";
		boolean continuer =true;

		ResultSet rs=null;
		try {
			conn = m_ds.getConnection();

			// Any reportType other than "Daily", "Monthly" or "Yearly" leaves groupBy empty. The
			// aggregates then collapse the whole range into one row, and none of the label
			// branches below sets its time.
			if(reportType.compareTo("Daily")==0)
			{
				groupBy = " GROUP BY  evyear, evmonth, evday, evhour ORDER BY lEventTime";
			}
			if(reportType.compareTo("Monthly") ==0)
			{
				groupBy = " GROUP BY  evyear, evmonth, evday ORDER BY lEventTime ";
			}
			if(reportType.compareTo("Yearly") ==0)
			{
				groupBy = " GROUP BY  evyear, evmonth ORDER BY lEventTime ";
			}

			// lEventTime is used only for ordering. The day, month, year and hour columns are
			// zero-padded strings, so they compare as text below.
			String sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
			sqlCmd+=" sum(nb_queued) as nb_queued, sum(nb_distributed) as nb_distributed,";
			sqlCmd+=" sum(nb_abandoned) as nb_abandoned, ";
			sqlCmd+=" sum(nb_answth1) as nb_answth1, sum(nb_abandth2) as nb_abandth2, ";
			sqlCmd+=" DATE_FORMAT(event_time,'%Y') evyear,";
			sqlCmd+=" DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd+=" DATE_FORMAT(event_time,'%d') evday, ";
			sqlCmd+=" DATE_FORMAT(event_time,'%H') evhour ";
			sqlCmd+=" FROM datamart_queue_resume use index(EVENT_TIME) WHERE ";
			sqlCmd+=" event_time ";
			sqlCmd+=" >= ?";
			sqlCmd+=" AND  event_time " ;
			sqlCmd+="<= ? ";
			sqlCmd+=" AND QUEUE =  ?";
			sqlCmd+= groupBy;
			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, startDate);
			stat.setString(2, endDate);
			stat.setString(3, queue);
			rs = stat.executeQuery();

			if(DEBUG)
				System.out.println("buildQueueReportForPeriod  sqlCmd-----" + sqlCmd);

			// tempDay, tempMonth and tempYear hold the date of the last row added. They start as
			// "", so the first row always counts as a new date.
			while(rs.next() && continuer )
			{
				long nb_queued = rs.getLong("nb_queued");
				long nb_distributed = rs.getLong("nb_distributed");
				long nb_abandoned = rs.getLong("nb_abandoned");
				long nb_answth1 = rs.getLong("nb_answth1");
				long nb_abandth2 = rs.getLong("nb_abandth2");

				// an empty first hour of a new day: keep its date and use the next row
				if(nb_queued == 0 && reportType.compareTo("Daily")==0)
				{
					if(rs.getString("evday").compareTo(tempDay)!= 0 
							||rs.getString("evmonth").compareTo(tempMonth)!=0
							||rs.getString("evyear").compareTo(tempYear)!= 0) 	
					{			
						tmp_time = rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
						if(rs.next()){
							nb_queued = rs.getLong("nb_queued");
							nb_distributed = rs.getLong("nb_distributed");
							nb_abandoned = rs.getLong("nb_abandoned");
							nb_answth1 = rs.getLong("nb_answth1");
							nb_abandth2 = rs.getLong("nb_abandth2");
						}
						else
							continuer =false;	
						// Markers are taken from the row now current, if there is one. The check
						// below then sees its day as already seen and prefixes the saved date of the
						// empty hour.
						if(continuer)
						{
							tempDay = rs.getString("evday");
							tempMonth = rs.getString("evmonth");
							tempYear = rs.getString("evyear"); 	
						}
					}
				}

				// Rows with nothing queued are never added, so empty hours, days or months leave
				// no entry.
				if(nb_queued > 0 && continuer)
				{
					period = new beanQueueDetails();
					period.nAbandTh2 +=nb_abandth2;
					period.nAnswTh1 +=nb_answth1;
					period.NbAbandonned +=nb_abandoned;
					period.NbDistributed +=nb_distributed;
					period.NbEntered +=nb_queued;
					// ServiceFactor is the share answered within threshold 1, out of all calls
					// minus those abandoned within threshold 2. For example, 57 / (80 + 20 - 5) =
					// 60.0. A zero or negative denominator leaves ServiceFactor unset.
					if( period.NbDistributed + period.NbAbandonned - period.nAbandTh2 > 0 )
						period.ServiceFactor = 100.0F * period.nAnswTh1 / (period.NbDistributed+period.NbAbandonned - period.nAbandTh2);

					if(reportType.compareTo("Daily") == 0)
					{
						// Within the same day only the hour range is shown. A new day gets a
						// "yyyy-mm-dd : " prefix, or the date saved from a skipped empty hour.
						if( rs.getString("evday").compareTo(tempDay) == 0
								&&rs.getString("evmonth").compareTo(tempMonth) == 0
								&& rs.getString("evyear").compareTo(tempYear) == 0)
						{
							if(tmp_time.compareTo("")==0)
							{
								// evhour "09" gives "09h-10h". The end hour is an unpadded int, so
								// "08" gives "08h-9h" and "23" gives "23h-24h".
								period.time = rs.getString("evhour")+"h-"+ (Integer.parseInt(rs.getString("evhour"))+1)+"h";
							}
							else
							{
								period.time = tmp_time +" : "+rs.getString("evhour")+"h-"+ (Integer.parseInt(rs.getString("evhour"))+1)+"h";
							}
						}
						else
						{
							if(tmp_time.compareTo("")==0)
								period.time = rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")+" : "+rs.getString("evhour")+"h-"+ (Integer.parseInt(rs.getString("evhour"))+1)+"h";
							else 
								period.time = tmp_time +" : "+rs.getString("evhour")+"h-"+ (Integer.parseInt(rs.getString("evhour"))+1)+"h";

						}
						// The saved date applies to one label only.
						if(tmp_time.compareTo("")!=0)
							tmp_time="";
					}

					if(reportType.compareTo("Monthly") ==0)
					{
						// Marks the first day of a new month or year, and always the first row,
						// since the markers start empty.
						if( rs.getString("evmonth").compareTo(tempMonth) != 0
								|| rs.getString("evyear").compareTo(tempYear) != 0)
						{
							period.otherMonthYear = true;
						}																	
						period.time=rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")  ;
					}
					if(reportType.compareTo("Yearly") ==0)
					{
						if( rs.getString("evyear").compareTo(tempYear) != 0)
						{
							period.otherMonthYear = true;
						}
						// evmonth "03" gives a label of the form "yyyy-MAR".
						period.time=rs.getString("evyear")+"-"+monthReturn(rs.getString("evmonth"))  ;
					}
					if(DEBUG)
						System.out.println("hour: -----" + period.time);
					m_vAllDetails.addElement(period);
					// The markers move only when a row is added, so skipped empty rows do not
					// change the date comparison.
					tempDay = rs.getString("evday");
					tempMonth = rs.getString("evmonth");
					tempYear = rs.getString("evyear"); 
				}//end if
			}//end while 
			rs.close();
			rs=null;
			stat.close();
			stat=null;
			conn.close();
			conn = null;

		}
		catch(SQLException ee)
		{
			ee.printStackTrace();
			// SQL failures are told apart from other failures, such as a non-numeric evhour in
			// parseInt.
			sRet="sqlException";
		}
		catch(Exception ee){
			ee.printStackTrace();
			sRet = "exception";
		}
		finally{
			try {
				if (rs != null) rs.close();
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){}
		}
		return sRet;

	} 
	/**
	 * Builds per-half-hour call statistics for one queue in three steps. It fills temporary table
	 * myTABLE1 from call records joined to queue events, fills myTABLE2 from agent events, then
	 * aggregates myTABLE1 into beanQueueRac rows in m_vAllDetails. startDate and endDate must be
	 * in "MM/dd/yyyy" form.
	 */
	public void buildRacReportForPeriod(String startDate,String endDate, String reportType, String queue,String Dnis)
	{
		m_vAllDetails.clear();
		beanQueueRac period = null  ;
		PreparedStatement stat = null;
		Statement stat1 = null;
		PreparedStatement stat2 = null;
		Statement stat3 = null;
		PreparedStatement stat4 = null;

		ResultSet rs=null;
		try {
			conn = m_ds.getConnection();

			stat1 = conn.createStatement();
			stat3 = conn.createStatement();

			// Temporary tables last as long as the database session, so each one is dropped before
			// it is created again on a possibly reused session.
			String sqlCmdDrop1 = "DROP TABLE IF EXISTS myTABLE1";
			String sqlCmd1 = " CREATE TEMPORARY TABLE myTABLE1 as";
			sqlCmd1+=" select start_time ,";
			// A row is tagged with the queue name when its Dnis equals the given Dnis, and
			// 'rac_unknown' otherwise, so the final query keeps only the matching DNIS.
			sqlCmd1+=" if(Dnis=?,?,'rac_unknown') as call_type,";
			sqlCmd1+=" duration,direction,agent_id,event, C.tracknum as tracknum,";
			// mindate is the start of the half hour and maxdate its end. 09:45 gives "09:30" and
			// "10:00", and 09:10 gives "09:00" and "09:30". 08:40 gives "09:00" for maxdate
			// because a one-digit hour + 1 gets a leading "0"; 23:45 gives "24:00".
			sqlCmd1+=" concat(date_format(start_time,'%H'),':',if(date_format(start_time,'%i')>='30','30','00')) as mindate,";
			sqlCmd1+=" concat(if(date_format(start_time,'%i')>='30',if(LENGTH(date_format(start_time,'%H')+1)=1, ";
			sqlCmd1+=" CONCAT('0',date_format(start_time,'%H')+1),date_format(start_time,'%H')+1),date_format(start_time,'%H')),':', if(date_format(start_time,'%i')>='30','00','30')) as maxdate ";
			sqlCmd1+=" from  `datamart_cdr` C , `datamart_queue_details` Q where dnis is not null and ";
			sqlCmd1+=" C.tracknum = Q.tracknum and ";
			// The dates are compared as "yyyy/mm/dd" strings, whose text order matches date order;
			// that is why the inputs go through changeFormatDate.
			sqlCmd1+=" DATE_FORMAT(Q.event_time,'%Y/%m/%d')>= ? and DATE_FORMAT(Q.event_time,'%Y/%m/%d')<= ? and DATE_FORMAT(C.start_time,'%Y/%m/%d')>= ? and  DATE_FORMAT(C.start_time,'%Y/%m/%d')<= ?";
			String sqlCmdDrop2 = " DROP TABLE IF EXISTS myTABLE2";
			// Tags agent events the same way, by whether the first ten characters of eventdetails
			// equal the given Dnis.
			String sqlCmd2 = " CREATE TEMPORARY TABLE myTABLE2 as";
			sqlCmd2 += " select *, UNIX_TIMESTAMP(event_time)levtime,";
			sqlCmd2 += " date_format(event_time,'%H') hh, date_format(event_time,'%i') mi,";
			sqlCmd2 += " if(LEFT(eventdetails,10)=?,?,'rac_unknown') as call_type ";
			sqlCmd2 += " from `datamart_agent_details` where";
			sqlCmd2 += " DATE_FORMAT(event_time,'%Y/%m/%d')>= ? AND DATE_FORMAT(event_time,'%Y/%m/%d')<= ? AND (event='IN_CALL_INBOUND' OR event='WRAP_UP' OR event='WAITING_FOR_NEXT_CALL' OR event='SINGLE_STEP_TRANSFER' OR event='TWO_STEP_TRANSFER')";
			// Grouping is by mindate alone, so each half-hour slot sums the calls of every day in
			// the range, and Call_date comes from one row of each group.
			String sqlCmd = " select date_format(start_time,'%m/%d/%Y') as Call_date,mindate,maxdate,"; 
			sqlCmd+= " sum(if(event='distributed',1,0)) as handled,sum(if(event='queued',1,0)) as offered,";
			// svl is handled over offered, a fraction and not a percent; 45 handled of 50 offered
			// gives 0.9, and no offered calls gives 0.
			sqlCmd+= " if (sum(if (event='queued', 1,0 ))>0, sum(if (event='distributed', 1,0 ))/sum(if (event='queued', 1,0 )),0 ) as svl,";
			sqlCmd+= " sum(if(event='distributed',duration,0)) as talk_time,";
			sqlCmd+= " floor(sum(if(event='distributed',duration,0))/count(*)) as avg_talk, count(*) as numrec ";	
			sqlCmd+= "  from myTABLE1 where call_type= ?";
			sqlCmd+= " AND DATE_FORMAT(start_time,'%Y/%m/%d')>= ?";
			sqlCmd+= " AND  DATE_FORMAT(start_time,'%Y/%m/%d')<= ? group by mindate";
			
			// Each drop must run before its create, and myTABLE1 must be filled before the final
			// select reads it.
			stat1.executeUpdate(sqlCmdDrop1);

			System.out.println("\n"+sqlCmd1);
			stat2 = conn.prepareStatement(sqlCmd1);
			stat2.setString(1, Dnis);
			stat2.setString(2, queue);
			stat2.setString(3, changeFormatDate(startDate));
			stat2.setString(4, changeFormatDate(endDate));
			stat2.setString(5, changeFormatDate(startDate));
			stat2.setString(6, changeFormatDate(endDate));
			stat2.executeUpdate();

			stat3.executeUpdate(sqlCmdDrop2);
			
			System.out.println("\n"+sqlCmd2);
			stat4 = conn.prepareStatement(sqlCmd2);
			stat4.setString(1, Dnis);
			stat4.setString(2, queue);
			stat4.setString(3, changeFormatDate(startDate));
			stat4.setString(4, changeFormatDate(endDate));
			stat4.executeUpdate();

			stat = conn.prepareStatement(sqlCmd);
			stat.setString(1, queue);
			stat.setString(2, changeFormatDate(startDate));
			stat.setString(3, changeFormatDate(endDate));
			rs = stat.executeQuery();
			System.out.println("\n"+sqlCmd);
			while(rs.next())
			{
				period=new beanQueueRac();
				// The alias is Call_date; reading it as "call_date" works because JDBC matches
				// column labels without regard to case.
				period.callDate= rs.getString("call_date");				
				period.HalfHour= rs.getString("mindate")+"-"+rs.getString("maxdate");
				period.CallsHandeld=rs.getLong("handled");
				period.CallsOffered=rs.getLong("offered");
				period.SVL=rs.getDouble("svl");
				period.TalkTime=rs.getLong("talk_time");
				m_vAllDetails.add(period);
			}//end while 

		}
		catch(SQLException ee)
		{
			// Only SQLException is caught. A NullPointerException, such as from a null date in
			// changeFormatDate or a null m_ds, reaches the caller, and the method returns no
			// status.
			ee.printStackTrace();
		}
		
		finally{
			try {
				if (rs != null) rs.close();
				if (stat != null) stat.close();
				if (stat1 != null) stat1.close();
				if (stat2 != null) stat2.close();
				if (stat3 != null) stat3.close();
				if (stat4 != null) stat4.close();
				if (conn != null) conn.close();
			}
			catch (Exception e){}
		}
		

	}
	// converts "MM/dd/yyyy" into "yyyy/MM/dd"
	public String changeFormatDate(String date){
		String newFormatDate ="";
		String year="";
		String month="";
		String day="";
		// Missing parts stay empty and parts after the third are ignored: "a/b/c" gives "c/a/b",
		// while "a/b" gives "/a/b". A null date throws.
		String[] result = date.split("/");
		for (int x=0;x<result.length;x++){
			if(x==0 ){
				month=result[x];
			}
			if(x==1){
				day=result[x];
			}
			if(x==2){
				year=result[x];
			}
		}
		newFormatDate=year;
		newFormatDate=newFormatDate+"/";
		newFormatDate=newFormatDate+month;
		newFormatDate=newFormatDate+"/";
		newFormatDate=newFormatDate+day;
		
		return newFormatDate;
	}
	/**
	 * Truncates toward zero rather than rounding, and pads with zeros up to the requested count.
	 * 25.0 gives "25.00"; 33.333333333333336 gives "33.33".
	 */
	public	String formatDecimalDouble(double value, int numberOfDecimalDigits)
	{
		String sRet = "0.00";
		String buf = Double.toString(value);
		// Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
		if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
		boolean isPositive = true;

		// buf was built before Math.abs, so the minus sign stays in the result: -1.5 gives
		// "-1.50".
		if(value <0)
		{
			isPositive = false;
			value = Math.abs(value);
		}

		if(value >=0)
		{
			int ind = buf.indexOf(".");

			if(ind>=0)
			{
				// For "66.66666666666667" the part after the point has 14 digits, more than 2, so
				// the text is cut.
				int curDecimalDigits = buf.substring(ind+1).length();

				if(curDecimalDigits <= numberOfDecimalDigits)
				{					
					for(int i = 0; i<numberOfDecimalDigits-curDecimalDigits; i++)
						buf = buf.concat("0");

				}
				else
				{
					// Keeps the point and the first numberOfDecimalDigits digits:
					// "66.66666666666667" becomes "66.66".
					buf = buf.substring(0, ind+numberOfDecimalDigits+1);
				}
			}
			else
			{
				// Plain text from a large value has no point; for example, 1.0E7 becomes
				// "10000000" and then "10000000.00".
				buf = buf.concat(".");

				for(int i = 0; i<numberOfDecimalDigits; i++)
					buf = buf.concat("0");
			}

		}
		return buf;
	} 

}  //*** main class
