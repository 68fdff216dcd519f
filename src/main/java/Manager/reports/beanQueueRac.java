/*
 * Holds per-interval call statistics for a queue, with getters that render the TalkTime and
 * WrapUpTime second counts as hh:mm:ss through buildReadableTime.
 */
package Manager.reports;

public class beanQueueRac
{			

	public long CallsOffered = 0;
	public long CallsHandeld = 0;
	public double SVL = 0.0;
	public long WrapUpTime = 0;
	public long TalkTime = 0;
	public long HoldTime = 0;
	public String callDate = "";
	public String HalfHour = "";


	public String getTalkTime()
	{
		return buildReadableTime(TalkTime);
	}

	public String getWrapUpTime()
	{
		return buildReadableTime(WrapUpTime);
	}

	/**
	 * Pads each field to two digits, and hours of 100 or more print in full. For example, 3725
	 * gives lHour 1, lMin 2 and seconds 5, so "01:02:05". Zero also yields "00:00:00", and
	 * negative values return that string directly.
	 */
	public String buildReadableTime(long lTime)
    {
	/* This function build a string representing
	   the time passed in entry

	   If the time passed is <=  0 then the return is [00:00:00].
 	*/
	String sRet = "";

	int hours = 0;
	int minutes = 0;
	int seconds = 0;

	if(lTime <0)
	    { 
		sRet = "00:00:00";
		return sRet;
	    }
	
	long lHour = lTime / 3600;

	if(lHour < 10 & lHour > 0)
	    {
		sRet+="0";
		sRet+=Long.toString(lHour);
	    }
	else
	    if(lHour >= 10 & lHour > 0)
		{
		    sRet+= Long.toString(lHour);
		}

	if(lHour == 0)
	    {
		sRet+="00";
	    }
        sRet+=":";
        long lMin = (lTime - (lHour * 3600)) / 60;
	if(lMin < 10 & lMin > 0)
	    {
		sRet+="0";
		sRet+=Long.toString(lMin);
	    }
	else
	    if(lMin >= 10 & lMin > 0)
		{
		    sRet+= Long.toString(lMin);
		}

	if(lMin == 0)
	    {
		sRet+="00";
	    }
        sRet+=":";
      
	 // Removing the minutes and reducing modulo 3600 leaves only the seconds, e.g. (3725 - 120) %
	 // 3600 = 5.
	 long lSeconds = ((lTime - (lMin * 60)) % 3600) ;
	if(lSeconds < 10)
	    {
		sRet+="0";
		sRet+=Long.toString(lSeconds);
	    }
	else
	    sRet+= Long.toString(lSeconds);

	return sRet;
    }

}
