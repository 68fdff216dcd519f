/*
 * Holds one agent's report counters and turns them into display strings. Counts are in n_ fields
 * and in fields such as NbContacts; durations are the t_ fields and the total and time fields,
 * which buildReadableTime treats as seconds. Every field is public and the class has no setters,
 * so each getter reads whatever values are present when it is called. Averages divide a total time
 * by a count and then go through buildReadableTime. Percentages and rates go through
 * formatDecimalDouble, which truncates rather than rounds. getCallPerHour also writes
 * NbCallsPerHour.
 */
package Manager.reports;

public class beanAgentPerfByLeaderDetails implements Comparable {
	public long NbContacts = 0,
            RContacts = 0,
            NbSales = 0,
	    totalLoginTime = 0,
            n_Inbound=0,
            n_WrapUpIn=0,
            t_WrapUpIn=0,
            n_WrapUpOut=0,
            t_WrapUpOut=0,
            n_Outbound=0,
            n_Not_Ready=0,
            t_Not_Ready=0,
            totalTalkTimeInbound=0,
            totalTalkTimeOutbound=0,
            TotalWaittingTime =0,
            Scheduled = 0,
            n_single_transfer=0,
            t_single_transfer=0,
            n_two_step_transfer=0,
            t_two_step_transfer=0,
            n_hold=0,
            t_hold=0,
            n_yes=0,
            n_no=0;
	
	public double PercentClosed = 0,
			NbSalesPerHour = 0,
			NetConvRate = 0,
                        NbCallsPerHour=0;
	public String agentFullName = "",
			agentLastName = "",
                        agentId="",
                        time = "";
        
	public String getTotalLoginTime(){
		return Long.toString(totalLoginTime);
	}
	public String getReadableTotalLoginTime(){
		return buildReadableTime(totalLoginTime);
	}
        
        public String getN_Inbound(){
		return Long.toString(n_Inbound);
	}
        /**
         * Integer division truncates the average, e.g. 125 s over 2 calls gives 62, shown as
         * "00:01:02". Zero calls returns the zero string instead of dividing.
         */
        public String getAvgTalktimeInboud() {
        if (n_Inbound > 0) {
   return buildReadableTime(totalTalkTimeInbound / n_Inbound);
  } else {
            return "00:00:00";
        }
    }
        
        
    public String getN_Outbound() {
    	return Long.toString(n_Outbound);
    }
    
   
    public String getAvgTalktimeOutboud() {
        if (n_Outbound > 0) {
   return buildReadableTime(totalTalkTimeOutbound / n_Outbound);
 } else {
            return "00:00:00";
        }
    }
    
    public String getTotalNotReadyTime(){
	// The time is shown only when a not-ready event was counted, so a nonzero t_Not_Ready with
	// n_Not_Ready at 0 still prints zeros.
	if(n_Not_Ready>0){
            return buildReadableTime(t_Not_Ready);
        }else{
            return "00:00:00";
        }
    }
    
    public String getPercentOutIn(){
	double percentOutIn = 0;
	// Outbound as a percent of inbound, e.g. 3 outbound over 12 inbound gives 25.0, shown as
	// "25.00 %". With no inbound calls the result is "0.00 %".
	if(n_Inbound > 0){
            percentOutIn = n_Outbound*100.0/n_Inbound;
        }
	return formatDecimalDouble(percentOutIn,2) +" %";
}

public String getCallPerHour(){
    long total =  n_Outbound+n_Inbound;
    // With a login of 3600 s or less, the raw call count stands in as the hourly rate. Otherwise
    // it is divided by hours, e.g. 30 calls in 7200 s gives 15.0.
    if(totalLoginTime > 3600){
        NbCallsPerHour = total/(totalLoginTime/3600.0);

    }else{
        NbCallsPerHour = total;
    }
    // Adding 0.005 before the truncating format rounds to the nearest hundredth, e.g. 14.996
    // becomes 15.001 and prints "15.00".
    return formatDecimalDouble(NbCallsPerHour+0.005,2);
}
public String getPercentIdleTime(){
        // The default has one decimal place, so a zero login time yields "0.0%", while a computed
        // value such as 900 of 3600 s yields "25.00%".
        String PercentIdleTime = "0.0";
	if(totalLoginTime > 0) {
		PercentIdleTime = formatDecimalDouble((double)(t_Not_Ready * 100l)/ totalLoginTime,2);
	}
	PercentIdleTime += "%";
        return PercentIdleTime;
    }
      
	/**
	 * Works on the Double.toString text, keeping at most two decimals without rounding, e.g.
	 * 3.14159 gives "3.14" and 2.5 gives "2.50".
	 */
	public String formatNumberToStringValue(double num)
	{
		String numString="";
		numString=Double.toString(num);		
		int index=numString.indexOf(".");
		String tmp;
		if (index != -1)
		{
			tmp=numString.substring(index+1);
			if(tmp.length() > 2)
				return numString.substring(0,index+3);
			else if (tmp.length() == 1)
				return numString+"0";
				
			else
				return numString;
		}
		else
		return numString;
	}

	public int compareTo(Object o)
	{
		beanAgentPerfByLeaderDetails p2 = (beanAgentPerfByLeaderDetails)o;
		// A null last name on either side throws inside the try, and the catch returns 0, so such
		// rows compare as equal. The cast above sits outside the try.
		try{
			return agentLastName.toLowerCase().compareTo(p2.agentLastName.toLowerCase());
		}catch(Exception ee){
			return 0;
		}
	}
        
        public String getAvgHandlingTime() {
        long nTotal = n_Outbound + n_Inbound;
        // talk time, wrap-up time and hold time all count as handling time
        if (nTotal == 0) {
            // can't divide by 0
            return "00:00:00";
            }
        else{
            // Handling time is talk plus wrap-up plus hold, divided by all calls, e.g.
            // (600+300+60) s over 4 calls gives 240, shown as "00:04:00".
            return buildReadableTime((totalTalkTimeInbound + totalTalkTimeOutbound + t_WrapUpIn + t_WrapUpOut + t_hold) / nTotal);
            }
    }
       
    public String getAvgWrapUpTime() {
        if (n_WrapUpIn + n_WrapUpOut > 0) {
            // The average is taken over wrap-up events, not over calls.
            return buildReadableTime((t_WrapUpIn + t_WrapUpOut) / (n_WrapUpIn + n_WrapUpOut));
        } else {
            return "00:00:00";
        }
    }
    
    public String getTotalWaittingTime(){
        return buildReadableTime(TotalWaittingTime);
    }
    
     public String getScheduled() {
        if (Scheduled > 0) {
            return buildReadableTime(Scheduled);
        } else {
            return "00:00:00";
        }
    }
    
    public String getPercentActualScheduledLogin() {
        
       double ecart = 0;
        if (Scheduled > 0) {
            // The difference is multiplied by 100 in long arithmetic before the cast, e.g. a 9000
            // s login against a 7200 s schedule gives 25.00. A shorter login gives a negative
            // value.
            ecart = (double)((totalLoginTime - Scheduled) * 100) / Scheduled;
        } else {
            ecart = 0;
        }
        // Writes to standard output on every call.
        System.out.println("ecart = " + formatDecimalDouble(ecart,2));
        return formatDecimalDouble(ecart,2) + " %";
    }
    public String getTotalTransfert() {
        long nTotal = n_single_transfer + n_two_step_transfer;     
        return Long.toString(nTotal);
    }
    public String getAvgTotalTalkTransfer() {       
        long nTotal = n_single_transfer + n_two_step_transfer;
        if (nTotal == 0) {           
            return "00:00:00";
        } else {
            return buildReadableTime((t_single_transfer + t_two_step_transfer) / nTotal);
        }
    }
    public String getPercentTransferIn() {
        double percentTransferIn = 0;
        long nTotal = n_single_transfer + n_two_step_transfer;
        if(n_Inbound > 0){
            // Counts both transfer kinds against inbound calls only.
            percentTransferIn = (double)(nTotal * 100) /n_Inbound;
        }
	
        return formatDecimalDouble(percentTransferIn,2)+ " %";
    }
    public String getAdherence() {
        double percentAdherence = 0;
        if((n_no + n_yes) > 0){
            // The share of yes answers among yes plus no, e.g. 3 yes and 1 no gives "75.00 %".
            percentAdherence = n_yes * 100.0/(n_no + n_yes);
        }
	return formatDecimalDouble(percentAdherence,2)+ " %";
}

	/**
	 * Produces HH:MM:SS from seconds, e.g. 3725 gives "01:02:05". Hours of 100 or more print in
	 * full, and a negative input gives zeros.
	 */
	public String buildReadableTime(long lTime){
		String sRet="";
		int hours=0;
		int minutes=0;
		int seconds=0;

		if(lTime<0){
			sRet = "00:00:00";
			return sRet;			
		}

		long lHour = lTime/3600; 		
		if((lHour < 10) & (lHour >0))
			sRet=sRet+"0"+Long.toString(lHour);
		else if((lHour >=10) & (lHour >0))
			sRet = sRet+Long.toString(lHour);
		if(lHour==0)
			sRet = sRet+"00";

		sRet=sRet+":";

		long lMin = (lTime-lHour*3600)/60;
		if((lMin < 10) & (lMin >0))
			sRet=sRet+"0"+Long.toString(lMin);
		else if((lMin >=10) & (lMin >0))
			sRet = sRet+Long.toString(lMin);
		if(lMin==0)
			sRet = sRet+"00";

		sRet=sRet+":";

		// Seconds are what remains after whole hours and minutes are removed.
		long lSeconds = lTime-3600*lHour-lMin*60;
		if(lSeconds < 10)
			sRet=sRet+"0"+Long.toString(lSeconds);
		else
			sRet=sRet+Long.toString(lSeconds);

		return sRet;
	}
	//returns the Productivity Ratio as : [1-(TimeInWrapUp+TimeInNotReady)/TotalInTotalCenter]*100
	public String getProductivityRatio()
	{
                String productivity = "";
                float product = 0;
                if (totalLoginTime == 0)
                {return "00.00%";}
                else
                {
                    // The cast to float makes the division fractional. For example, a 10000 s
                    // login with 1500 s of wrap-up and 1000 s not ready gives 0.75, then 75.0.
                    product = 1-(((float)t_WrapUpIn + t_WrapUpOut + t_Not_Ready)/totalLoginTime);
                    product *= 100;
                }
                productivity = Float.toString(product);
                // Float.toString can use E notation, and that text would break the search for '.'
                // below.
                if (productivity.indexOf('E') >= 0) productivity = new java.math.BigDecimal(productivity).toPlainString();
                int iPos = productivity.indexOf(".");
                // Cuts the text to two decimals, or pads a single decimal, so "75.0" becomes
                // "75.00%".
                if(productivity.length()>= (iPos + 3))
                    productivity = productivity.substring(0,iPos + 3) +"%";
                else productivity = productivity.substring(0,iPos + 2) + "0%";
            return productivity;
	}
        public String formatDecimalDouble(double value,int numberOfDecimalDigits){
		String sRet="0.00";
		String buf= Double.toString(value);
		// Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
		if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
	    boolean isPositive=true;
		if(value<0) {
			isPositive=false;
			value=Math.abs(value);
		}
		if(value>=0){	
			int ind=buf.indexOf(".");     
			if(ind>=0){    					
				int curDecimalDigits=buf.substring(ind+1).length();
				if(curDecimalDigits<=numberOfDecimalDigits){
					// the string representation of the double value contains less decimal digits than the desired one 
					// so pad 0 char at the right until we reach the desired number
					for(int i=0;i<(numberOfDecimalDigits-curDecimalDigits);i++){
						buf=buf.concat("0");
					}
				}				
				else{
					// the string representation of the double value contains more decimal digits than the desired one
					// so truncate the superfluous decimal digits (do not round)
					buf=buf.substring(0,ind+numberOfDecimalDigits+1);
				}
			}
			else{
				// the string representation of the double value is integer.
				// add as many decimal digits as desired and fill them with the char '0' 
				buf = buf.concat(".");
				for(int i=0;i<(numberOfDecimalDigits);i++){
					buf=buf.concat("0");
				}
			}
		}
		
		return buf;
		
	}
       
}
