package Manager.reports;

/**
 * One report row. Counters start at zero and strings at "", so the report code can add row values
 * into a fresh instance with += and string concatenation.
 */
public class beanCallDetails {

	public long TotalRecords = 0;
	public long NbRemainingRecords = 0;
	public long NbCallbacks = 0;
	
	public long NbWrongNumber = 0;
	public long NbNotSatisfied = 0;
	
	public String TimeZone = "";
	public String TimeZoneRe = "";
	public long NbCallbacksSched = 0;
	public long NbRecordDone = 0;
	
	public long NbAnswered = 0;
	public long NbNoAnswer = 0;
	public long NbAnswerMachine = 0;
	public long NbAbandoned = 0;
	public long NbSit = 0;
	public long NbBusy = 0;
	public long NbFax = 0;
	public long NbDials = 0;
	public double HitRate = 0;
	public double ServiceFactor = 0;
	public String time = "";
	public String timeYearly = "";
	public boolean otherMonthYear = false;
	
	  /**
	   * Formats a count of seconds as HH:MM:SS with each part padded to two digits. For example,
	   * 3725 gives "01:02:05". Hours above 99 keep all their digits, so 360000 gives "100:00:00".
	   * Any negative input gives "00:00:00".
	   */
	  public String buildReadableTime(long lTime) {
		    String 	sRet	= "";
		    int 	hours	= 0;
		    int 	minutes = 0;
			int 	seconds = 0;
		    /*Build Hours string*/
	    	if(lTime < 0){
	    		sRet = "00:00:00";
	    		return sRet;
	    	}
	    	long lHour = lTime / 3600 ;
	    	if (( lHour < 10 ) & (lHour > 0)){
	    		sRet+= "0";
	    		sRet+= Long.toString(lHour);
	    	}else if((lHour >= 10) & (lHour > 0)){
	    		sRet+= Long.toString(lHour);
	    	}
	        if(lHour == 0){
	        	sRet+= "00";
	        }
	    	sRet+= ":";
	        /*Build Minutes string*/	    	
	        long lMin = (lTime - (3600 * lHour)) / 60 ;
	    	if (( lMin < 10 ) & (lMin > 0)){
	    		sRet+= "0";
	    		sRet+= Long.toString(lMin);
	    	}else if((lMin >= 10) & (lMin > 0)){
	    		sRet+= Long.toString(lMin);
	    	}
	        if(lMin == 0){
	    		sRet+= "00";
	    	}	
	    	sRet+= ":";   
	        /*Build Seconds string*/	    	
	        long lSeconds = lTime - (3600 * lHour) - (lMin * 60) ;
	        if(lSeconds < 10){
	    		sRet+= "0";
	    		sRet+= Long.toString(lSeconds);
	    	}	else {
	    		sRet+= Long.toString(lSeconds);
	    	}
	    	return sRet;
		  }  	
	  
	  /**
	   * Pads or cuts the digits after the dot of Double.toString to the requested count. It
	   * truncates and does not round, so 2.5 with 2 digits gives "2.50" and 2.346 gives "2.34".
	   * buf is taken before Math.abs, so a negative value keeps its minus sign.
	   */
	  public String formatDecimalDouble(double value, int numberOfDecimalDigits) {
		    String sRet = "0.00";
		    String buf = Double.toString(value);
		    // Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
		    if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
		    boolean isPositive = true;
		    int     decimalIndex;
		    int     curDecimalDigits;
		   
		    if (value < 0) {
		      //Set the flag positive to false
		      isPositive = false;
		      //Absolute value
		      value = Math.abs(value);
		    } 
		    if (value >= 0) { //If is a positive double or 0
		      decimalIndex = buf.indexOf("."); //Case Number is a decimal
		      if (decimalIndex >= 0) { //if there is a decimal position
		        curDecimalDigits = buf.substring(decimalIndex+1).length(); //Returns all Digits after dot
		        if (curDecimalDigits <= numberOfDecimalDigits) { //add zeros at the end.
		          for (int i=0; i<(numberOfDecimalDigits-curDecimalDigits); i++) {
		            buf = buf.concat("0");
		          }
		        } else { //Too many digits after the dot: truncate.
		          // Keeps the characters up to the dot plus the requested digits. For "2.346" the
		          // dot is at index 1, so 2 digits keep substring(0, 4), which is "2.34".
		          buf = buf.substring(0, (decimalIndex+numberOfDecimalDigits+1));
		        }
		      }
		      //Case Number is an integer
		      else { //Else is a pure integer
		              buf = buf.concat(".");
		              for(int i=0; i<numberOfDecimalDigits; i++)
		                buf = buf.concat("0");
		      }


		    }

		    return buf;
		  }//formatDecimalDouble 
}
