/*
 * Holds one recorded conversation's details as public fields, orders them by agent and then event
 * time, and formats a count of seconds as HH:MM:SS.
 */
package Manager.reports;

public class beanConversationDetails implements Comparable{

	public	String	record_id		= "";
	public	String	agt_id			= "";
	public	String	callTime		= "";
	public	String	phoneNumber		= "";
	public	String	first_name		= "";
	public	String	last_name		= "";
	public	String	list_name		= "";
	public	String	campaign		= "";
	public	int		sale_value		= 0;
	public	int		result_code		= 0;
	public	int		qm_value		= 0;
	public	long	eventTime 		= 0;
	public	int		flag 			= 0;
	public	String	path			= "";
	public	String	file			= "";
	public	String	grp_dbid		= "";
	public	String	enc_method		= "";
	public	String	is_encrypted	= "0";
	public	String	enc_server_dbid	= "";

	/**
	 * Orders by agt_id, then by eventTime as a number. A null agt_id makes the pair compare equal.
	 * A non-bean argument throws ClassCastException, because the cast is outside the try.
	 */
	public int compareTo(Object o) {
		beanConversationDetails p2 = (beanConversationDetails)o;
		try
		{
		     if (this.agt_id.compareTo(p2.agt_id) != 0)
	    	    return this.agt_id.compareTo(p2.agt_id);
		     else
		         return Long.compare(this.eventTime, p2.eventTime);
		}
		catch(Exception ee)
		{}
		return 0;
	}
	
	/**
	 * Negative input gives 00:00:00. Hours and minutes are padded to two digits, and hours of 100
	 * or more print all their digits. Example: 3725 gives lHour 1, lMin (3725-3600)/60 = 2 and
	 * lSeconds (3725-120)%3600 = 5, so 01:02:05.
	 */
	public String buildReadableTime(long lTime)
	{
		String sRet = "";
		int hours	= 0;
		int minutes	= 0;
		int seconds	= 0;
		
		if (lTime < 0)
		{
			sRet = "00:00:00";
			return sRet;
		}
		long lHour = lTime/3600;
		if ((lHour < 10) & (lHour>0))
		{
			sRet = sRet + "0";
			sRet = sRet + Long.toString(lHour);
		}
		else if ((lHour >= 10) & (lHour>0))
			sRet = sRet + Long.toString(lHour);
		// Zero hours fall through both branches above, so the 00 is added here.
		if (lHour == 0)
			sRet = sRet + "00";

		sRet = sRet + ":";
		long lMin = (lTime-lHour*3600)/60;
		
		if ((lMin < 10 ) & (lMin>0))
		{
			sRet = sRet + "0";
			sRet = sRet + Long.toString(lMin);
		}
		else if ((lMin >= 10) & (lMin>0))
			sRet = sRet + Long.toString(lMin);
		if (lMin == 0)
			sRet = sRet + "00";

		sRet = sRet + ":";
		// Subtracting the minutes and taking the remainder by 3600 also removes the whole hours,
		// which leaves 0 to 59.
		long lSeconds = (lTime-lMin*60)%3600;
		if (lSeconds < 10)
		{
			sRet = sRet + "0";
			sRet = sRet + Long.toString(lSeconds);
		}
		else
			sRet = sRet + Long.toString(lSeconds);
		return sRet;



	}

}
