package Manager.reports;

/**
 * Holds the statistics of a queue.
 */
public class beanQueueDetails 
{			

	public long NbEntered = 0;
	public long NbDistributed = 0;
	public long NbAbandonned = 0;
	public long LongestWCall = 0;
	public double ServiceFactor = 0.0;
	public long nAnswTh1 = 0;
	public long  nAbandTh2 = 0;

	public String time = "";
	public boolean otherMonthYear = false;

	

   public String getNbEntered()
    {
	return Long.toString(NbEntered);
    }

 /**
  * Gives the share of entered calls, cut to two decimals and not rounded: 2 of 3 gives "66.66%".
  * With NbEntered 0 the result is "0.00%".
  */
 public String getPercentNbDistributed()
    {
	String PercentNbDistributed = "0.00";

	if(NbEntered > 0)
	    {
		PercentNbDistributed=formatDecimalDouble((((double)(NbDistributed*100))/ NbEntered), 2);
	    }
	PercentNbDistributed+="%";
	return PercentNbDistributed;
    }

 public String getPercentNbAbandonned()
    {
	String PercentNbAbandonned = "0.00";

	if(NbEntered > 0)
	    {
		PercentNbAbandonned=formatDecimalDouble((((double)(NbAbandonned*100))/ NbEntered), 2);
	    }
	PercentNbAbandonned+="%";
	return PercentNbAbandonned;
    }

  /**
   * Formats seconds as hh:mm:ss, for example 3725 gives "01:02:05". Hours above 99 print all their
   * digits, and a negative value gives "00:00:00".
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
	long lSeconds = (lTime -(3600 * lHour ) -  ( lMin * 60) );
	if(lSeconds < 10)
	    {
		sRet+="0";
		sRet+=Long.toString(lSeconds);
	    }
	else
	    sRet+= Long.toString(lSeconds);

	return sRet;
    }

 /**
  * Extra decimals are cut off, not rounded, and missing ones are padded with zeros: 12.5 with 2
  * gives "12.50", and 1.239 gives "1.23".
  */
 public String formatDecimalDouble(double value, int numberOfDecimalDigits) {
		
	String sRet="0.00";
	boolean isPositive = true;

	// The text is taken before the absolute value, so a negative input keeps its minus sign.
	String buf=Double.toString(value);
	// Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
	if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();

	if(value<0)
	    { 
		isPositive= false;
		value= Math.abs(value);
	    }

	if(value >= 0)
		// positive
		{
		// check if the value we want to format is
		// with digits after the '.'
		int ind=buf.indexOf('.');
		if(ind>=0)
		    {
			int curDecimalDigits=(buf.substring(ind+1)).length();

			// The number of decimal asked is bigger or equal to the
			// already existant number of decimals.
			if(curDecimalDigits<=numberOfDecimalDigits)
				{
				// adding a '0' for every decimal missing

				for(int i=0;i<numberOfDecimalDigits-curDecimalDigits;i++)
					buf= buf.concat("0");
				}
			else
				// need to truncate till the number of asked decimals
				buf = buf.substring(0, ind + numberOfDecimalDigits + 1);
		    }
		else
		    {// missing the coma
			buf = buf.concat(".");
			for(int i=0;i<numberOfDecimalDigits;i++)
			    buf= buf.concat("0");
			    
		    }
		}
	return buf;
    }      
}
