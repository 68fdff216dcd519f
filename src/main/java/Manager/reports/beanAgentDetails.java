/*
 * Holds one agent's call-center totals as public fields that callers fill in: durations in
 * seconds, event counts and scheduled time. It turns them into report strings. Durations go
 * through buildReadableTime to become HH:MM:SS text. Ratios and percentages go through
 * formatDecimalDouble, which cuts extra decimals instead of rounding them. getCallPerHour also
 * stores its result in NbCallsPerHour. Instances sort by last name, ignoring case.
 */
package Manager.reports;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it itself.
 */
public class beanAgentDetails implements java.lang.Comparable{
    public String agentFullName = "";
    public String agentLastName = "";
    public long Scheduled = 0;
    public long totalLoginTime = 0;
    public long totalNotReadyTime = 0;
    public long totalTalkTimeInbound = 0;
    public long totalTalkTimeOutbound = 0;
    public long totalWaitTime = 0;
    public long totalWrapUpTime = 0;
    public long totalWrapUpInTime = 0;
    public long totalWrapUpOutTime = 0;
    public long totalHoldTime = 0;
    public long totalSingleTransfer = 0;
    public long totalTwoStepTranfer = 0;
    public int n_login = 0;
    public int n_NotReady = 0;
    public int n_Inbound = 0;
    public int n_Outbound = 0;
    public int n_Wait = 0;
    public int n_Wrap_up_in = 0;
    public int n_Wrap_up_out = 0;
    public int n_hold = 0;
    public int n_single_transfer = 0;
    public int n_two_step_transfer = 0;
    public int n_yes = 0;
    public int n_no = 0;
    public double NbCallsPerHour = 0;
    public String datatype = "";
    public String time = "";
    public String datehour = "";
    
    public beanAgentDetails() {
    }
    public String getProductivityRatio() {
        String productivity = "";
        float product = 0;
        // Returns the fixed zero when login time is zero, which avoids dividing by zero. It also
        // returns it when there was no talk time at all, even if the agent was logged in.
        if ((totalLoginTime == 0) || (totalTalkTimeInbound + totalTalkTimeOutbound == 0) ) return "00.00%";

        // The float cast keeps the fraction. Example: login 3600, wrap-up 600 and not-ready 900
        // give 1 - 1500/3600 = 0.5833, which becomes "58.33%".
        product = (1 -  ( ((float) totalWrapUpTime + totalNotReadyTime)/ totalLoginTime ) );
        product = product * 100;
        // Wrap-up plus not-ready can exceed login time and make the value negative, so the result
        // is clamped to 0..100.
        if (product < 0) product = 0;
        else if (product > 100) product = 100;
        productivity = formatDecimalDouble(product, 2) + "%";

        return productivity;
    }
    public String getTotalLoginTime() {
        return buildReadableTime(totalLoginTime);
    }
    public String getTotalTalkTimeInbound() {
        return buildReadableTime(totalTalkTimeInbound);
    }
    public String getTotalTalkTimeOutbound() {
        return buildReadableTime(totalTalkTimeOutbound);
    }
    public String getTotalHoldTime() {
        return buildReadableTime(totalHoldTime);
    }

    public String getTotalWaitTime() {
        return buildReadableTime(totalWaitTime);
    }
    public String getTotalNotReadyTime() {
        return buildReadableTime(totalNotReadyTime);
    }
    public String getTotalWrapUpTime() {
        return buildReadableTime(totalWrapUpTime);
    }
    public String getAvgTalkTimeInbound() {
        if (n_Inbound == 0) return "00:00:00";
        // Integer division cuts the average to whole seconds.
        return buildReadableTime(totalTalkTimeInbound / n_Inbound);
    }
    public String getAvgTalkTimeOutbound() {
        if (n_Outbound == 0) return "00:00:00";
        return buildReadableTime(totalTalkTimeOutbound / n_Outbound);
    }
    public String getAvgHandlingTime() {
        int nTotal = n_Outbound + n_Inbound;
        if (nTotal == 0) return "00:00:00";
        else
            return buildReadableTime( (totalTalkTimeInbound + totalTalkTimeOutbound + totalWrapUpTime + totalHoldTime) / nTotal);
    }
    public String getAgentBusyFactor() {
        String sRet = "";
        // Returns the zero time string when login time is zero, which avoids dividing by zero.
        if (totalLoginTime == 0) return "00:00:00";
        // Talk plus wrap-up as a share of login. Example: 2700 over 3600 is 75.0.
        float vValue = ( ((float) totalTalkTimeOutbound + totalTalkTimeInbound + totalWrapUpTime) / totalLoginTime ) * 100;
        // Extraire
        sRet = Float.toString(vValue);
        // Float.toString uses E notation for very large or small values. Writing it out plainly
        // lets the '.' search below work.
        if (sRet.indexOf('E') >= 0) sRet = new java.math.BigDecimal(sRet).toPlainString();
        int iPos = sRet.indexOf(".");
        // Cuts to two decimals without rounding. "58.333332" becomes "58.33%". "75.0" is too
        // short, so a zero is added and it becomes "75.00%".
        if (sRet.length() >= iPos + 3)
            sRet = sRet.substring(0,(iPos+3)) + "%";
        else
            sRet = sRet.substring(0,(iPos+2)) + "0%";

        return sRet;
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits. Hours of 100 or
     * more print all their digits. Negative input gives the zero string. Example: 3725 becomes
     * "01:02:05".
     */
    public String buildReadableTime(long lTime) {
        String sRet = "";

        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (lTime < 0) {
            sRet = "00:00:00";
            return sRet;
        }

        // heures
        long lHour = lTime / 3600;
        if ( (lHour < 10) & (lHour > 0) ) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lHour);
        }
        else if ( (lHour >= 10) & (lHour > 0) ) {
            sRet = sRet + Long.toString(lHour);
        }
        // Together with the two branches above, this covers every non-negative hour count.
        if (lHour == 0) sRet = sRet + "00";

        sRet = sRet + ":";
        // minutes
        long lMin = (lTime - lHour*3600) / 60;
        if ( (lMin < 10) & (lMin > 0) ) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lMin);
        }
        else if ( (lMin >= 10) & (lMin > 0) ) {
            sRet = sRet + Long.toString(lMin);
        }
        if (lMin == 0) sRet = sRet + "00";

        sRet = sRet + ":";
        // secondes
        long lSeconds = lTime - 3600 * lHour - lMin * 60;
        if (lSeconds < 10) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lSeconds);
        }
        else
            sRet = sRet + Long.toString(lSeconds);

        return sRet;
    }

    /**
     * Pads or cuts the decimal part to the given count, never rounding. buf is built before the
     * sign is handled, so a negative value keeps its minus. Example: -2.5 gives "-2.50".
     */
    public String formatDecimalDouble(double value, int numberOfDecimalDigits) {
        String sRet = "0.00";
        String buf;
        int ind;
        boolean isPositive = true;
        int curDecimalDigits;
        int i;
        buf = Double.toString(value);
        // Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
        if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();

        if (value < 0.0) {
            isPositive = false;
            value = Math.abs(value);
        }

        if (value >= 0.0) {
            ind = buf.indexOf(".");
            if (ind >= 0) {
                curDecimalDigits = buf.substring(ind + 1).length();
                if (curDecimalDigits <= numberOfDecimalDigits) {
                    for (i = 0; i < numberOfDecimalDigits- curDecimalDigits; i++) {
                        buf = buf.concat("0");
                    }
                } else {
                    // Example: "3.14159" with 2 digits has ind 1 and becomes "3.14".
                    buf = buf.substring(0, ind + numberOfDecimalDigits + 1);
                }
            } else {
                // The plain form of a large whole number can lack a '.'. Example: 1.0E7 becomes
                // "10000000" and then "10000000.00".
                buf = buf.concat(".");
                for (i = 0; i < numberOfDecimalDigits; i++)
                    buf = buf.concat("0");
            }
        }
        return buf;
    }

    public String getN_Inbound() {
        return Long.toString(n_Inbound);
    }

    public String getAvgTalktimeInboud(){
        if (n_Inbound > 0)
            return buildReadableTime(totalTalkTimeInbound / n_Inbound);
        else
            return "00:00:00";
    }

    public String getN_Outbound(){
        return Long.toString(n_Outbound);
    }

    public String getAvgTalktimeOutboud(){
        if (n_Outbound > 0)
            return buildReadableTime(totalTalkTimeOutbound / n_Outbound);
        else
            return "00:00:00";
    }

    public String getPercentOutIn(){
        double percentOutIn = 0;
        // Outbound as a percent of inbound. Example: 3 out and 12 in give "25.00 %". Zero inbound
        // gives "0.00 %".
        if (n_Inbound > 0)
            percentOutIn = ((n_Outbound * 100.0 /  n_Inbound ) );
        return formatDecimalDouble(percentOutIn,2) + " %";
    }

    public String getCallPerHour(){
         long total =  n_Outbound + n_Inbound ;
         // At one hour of login or less, the raw call count is used as the rate.
         if (totalLoginTime > 3600)
            NbCallsPerHour = total / (totalLoginTime / 3600.0 );
         else
            NbCallsPerHour = total;

         // Adding 0.005 before cutting gives rounding to the nearest hundredth. Example: 2.6667
         // becomes 2.6717, shown as "2.67".
         return formatDecimalDouble((NbCallsPerHour+0.005),2);
    }

    public String getPercentIdleTime(){
        String PercentIdleTime = "0.0";

        // Not-ready time as a percent of login. With zero login the result is "0.0%", with one
        // decimal instead of two.
        if(totalLoginTime > 0) PercentIdleTime = formatDecimalDouble( ((double) (totalNotReadyTime  * 100) / totalLoginTime) , 2 );

        PercentIdleTime = PercentIdleTime + "%";

        return PercentIdleTime;
    }

    /**
     * Cette fonction permet de formater un nombre
     * @param num double
     * @return String
     */
    public String formatNumberToStringValue(double num){
        // Cuts to two decimals or pads one decimal with a zero. Example: 4.567 gives "4.56" and
        // 4.5 gives "4.50".
        String  numString = Double.toString(num);
        int     index = numString.indexOf(".");

        if (index != -1){
            String tmp = numString.substring(index+1);
            if(tmp.length() > 2)
                return numString.substring(0, index+3);
            else
                if(tmp.length() == 1)
                    return numString+"0";
                else
                    return numString;
        }
        else
            return numString;
    }

    public int compareTo(Object o) {
            // The argument is cast to beanAgentDetails outside the try block, so any other type
            // throws ClassCastException; only failures inside the try, such as a null last name,
            // make the result 0. Last names are compared case-insensitively.
            beanAgentDetails p2 = (beanAgentDetails) o;
            int retval = 0;
            try {
              retval = agentLastName.toLowerCase().compareTo(p2.agentLastName.toLowerCase());
              if (retval!=0) return retval;
            } catch (Exception ee) { return 0; }
            return retval;
      }
      public String getAvgWrapUpTime(){
         // Total wrap-up is averaged over inbound and outbound wrap-up counts combined.
         if (n_Wrap_up_in + n_Wrap_up_out > 0)
          return buildReadableTime( totalWrapUpTime / (n_Wrap_up_in + n_Wrap_up_out));
         else
          return "00:00:00";
      }
      public String getScheduled() {
       if (Scheduled > 0)
      return buildReadableTime(Scheduled);
       else
      return "00:00:00";
      }
      public String getPercentActualScheduledLogin(){
          double ecart = 0;
          if (Scheduled > 0){
              // How far login time is from schedule, in percent. Example: login 30600 against
              // scheduled 28800 gives 6.25. Being under schedule gives a negative value.
              ecart = ((double) ((totalLoginTime - Scheduled) * 100) / Scheduled ) ;
          }
          else
            ecart = 0.00;
          // Writes to standard output on every call.
          System.out.println("ecart = " +formatDecimalDouble(ecart, 2));
          return formatDecimalDouble(ecart, 2)+ " %";

      }
      public String getTotalTransfert(){
        long nTotal = n_single_transfer + n_two_step_transfer;
        return Long.toString(nTotal);

      }
      public String getAvgTotalTalkTransfer(){
        long nTotal = n_single_transfer + n_two_step_transfer;
        // Average duration across single and two-step transfers combined. Zero transfers gives the
        // zero time string.
        if (nTotal == 0)
         return "00:00:00";
        else
          return buildReadableTime((totalSingleTransfer + totalTwoStepTranfer) / nTotal);
      }
      public String getPercentTransferIn(){
         double percentTransferIn = 0;
         long nTotal = n_single_transfer + n_two_step_transfer;
         // Transfers of both kinds as a percent of inbound calls, so it can exceed 100.
         if (n_Inbound > 0)
           percentTransferIn = ((double) (nTotal * 100) /  n_Inbound );

          return formatDecimalDouble(percentTransferIn,2) + " %";
      }
      public String getAdherence(){
        double percentAdherence=0;
        // The share of yes answers among all yes and no answers. Example: 9 yes and 1 no give
        // "90.00 %".
        if ((n_no + n_yes) >0){
           percentAdherence = ((n_yes * 100.0 / (n_no + n_yes)));
        }

          return  formatDecimalDouble(percentAdherence,2) + " %";

      }
}
