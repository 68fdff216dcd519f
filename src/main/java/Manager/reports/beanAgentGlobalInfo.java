/*
 * Holds one agent's or group's accumulated call statistics as public counters and turns them into
 * report strings. Callers fill the long totals and the matching int counts; the durations are
 * treated as seconds, as the HH:MM:SS formatter and the 3600-based hourly rates assume. The
 * getters then derive values from them. Percentages divide a total by totalLoginTime, averages
 * divide a total by a count, and per-hour rates scale a count by 3600 over login time. Most ratio
 * getters check their divisor first and return a zero form such as "0.00" or "00:00:00" when it is
 * zero. compareTo orders beans by grpOrLeader_name, ignoring case.
 */
package Manager.reports;

import java.util.Vector;

public class beanAgentGlobalInfo implements Comparable {

  public long Scheduled = 0;
  public long totalLoginTime = 0;

  public int n_login = 0;
  public String agent_id = "";
  public String grpOrLeader_name = "";
  public String last_name = "";
  public String first_name = "";
  /**
   * Most long totals below pair with an int count: averages divide the total by a count, and
   * per-hour getters combine a count with totalLoginTime.
   */
  public long totalTalkTimeInbound = 0;
  public int n_Inbound = 0;

  public long totalTalkTimeOutbound = 0;
  public int n_Outbound = 0;

  public long totalWrapUpInTime = 0;
  public int n_Wrap_In_up = 0;

  public long totalWrapUpOutTime = 0;
  public int n_Wrap_Out_up = 0;

  public long totalHoldTime  = 0;
  public int n_hold = 0;

  public long totalNotReadyTime = 0;
  public int n_NotReady = 0;

  public long totalWaitTime = 0;
  public int n_Wait = 0;

  public long totalSingleTransfer = 0;
  public int n_single_transfer = 0;

  public long totalTwoStepTranfer = 0;
  public int n_two_step_transfer = 0;

  public int n_yes = 0;
  public int n_no = 0;
public Vector NRR_vector = new Vector();
  public String time = "";
  public boolean otherMonthYear = false;
  public String datehour = "";

  /**
   * Any exception from jbInit is printed and swallowed, so construction always returns an
   * instance; jbInit's body is empty.
   */
  public beanAgentGlobalInfo() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }

  public int compareTo(Object o) {
    // The cast sits outside the try, so comparing with a non-bean throws ClassCastException;
    // inside it, a null name on either side makes the pair compare as equal (0) instead of
    // throwing.
    beanAgentGlobalInfo p2 = (beanAgentGlobalInfo)o;
    try {
      return(this.grpOrLeader_name.toLowerCase().compareTo(p2.grpOrLeader_name.toLowerCase()));
    }
    catch (Exception ee) {return 0;}
  }



  /**
   * Returns the scheduled duration as HH:MM:SS, or a zero time when Scheduled is zero or negative.
   */
  public String getScheduled(){
    if(Scheduled>0)
      return buildReadableTime(Scheduled);
    return  "00:00:00";

  }

  /**
   * Inbound talk as a share of login time, cut (not rounded) to two decimals by
   * formatDecimalDouble: 900 s of talk over 3600 s of login gives 25.0, padded to "25.00%". The
   * *100 is done in long before the cast, so only the division is in double.
   */
  public String getPercentInboundTime() {
    String PercentInboundTime = "0.00";
    if(totalLoginTime>0)
      PercentInboundTime = formatDecimalDouble((double)(totalTalkTimeInbound*100) / totalLoginTime,2);

    PercentInboundTime = PercentInboundTime + "%";
    return PercentInboundTime;
  }
  public String getPercentOutboundTime() {
    String PercentOutboundTime = "0.00";
    if(totalLoginTime>0)
      PercentOutboundTime = formatDecimalDouble((double)(totalTalkTimeOutbound*100) / totalLoginTime,2);

    PercentOutboundTime = PercentOutboundTime + "%";
    return PercentOutboundTime;
  }
  /**
   * Wrap-up here combines the inbound and outbound wrap-up totals.
   */
  public String getPercentWrapUpTime() {
    String PercentWrapUpTime = "0.00";
    if(totalLoginTime>0)
      PercentWrapUpTime = formatDecimalDouble(((double)((totalWrapUpInTime+totalWrapUpOutTime)*100) / totalLoginTime),2);

    PercentWrapUpTime = PercentWrapUpTime + "%";
    return PercentWrapUpTime;
  }
  public String getPercentWaitingTime() {
    String PercentWaitingTime = "0.00";
    if(totalLoginTime>0)
      PercentWaitingTime = formatDecimalDouble((double)(totalWaitTime*100) / totalLoginTime,2);

    PercentWaitingTime = PercentWaitingTime + "%";
    return PercentWaitingTime;
  }
  public String getPercentSingleTransferTime() {
    String PercentSingleTransferTime = "0.00";
    if(totalLoginTime>0)
      PercentSingleTransferTime = formatDecimalDouble((double)(totalSingleTransfer*100) / totalLoginTime,2);

    PercentSingleTransferTime = PercentSingleTransferTime + "%";
    return PercentSingleTransferTime;
  }
  /**
   * Adds the single and two-step transfer totals.
   */
  public String getPercentTransferTime() {
    String PercentTransferTime = "0.00";
    if(totalLoginTime>0)
      PercentTransferTime = formatDecimalDouble((double)((totalSingleTransfer+totalTwoStepTranfer)*100) / totalLoginTime,2);

    PercentTransferTime = PercentTransferTime + "%";
    return PercentTransferTime;
  }
  public String getPercentTwoStepTranferTime() {
    String PercentTwoStepTranferTime = "0.00";
    if(totalLoginTime>0)
      PercentTwoStepTranferTime = formatDecimalDouble((double)(totalTwoStepTranfer*100) / totalLoginTime,2);

    PercentTwoStepTranferTime = PercentTwoStepTranferTime + "%";
    return PercentTwoStepTranferTime;
  }
  public String getPercentNotReadyTime() {
    String PercentNotReadyTime = "0.00";
    if(totalLoginTime>0)
      PercentNotReadyTime = formatDecimalDouble((double)(totalNotReadyTime*100) / totalLoginTime,2);

    PercentNotReadyTime = PercentNotReadyTime + "%";
    return PercentNotReadyTime;
  }
  public String getPercentHoldTime() {
    String PercentHoldTime = "0.00";
    if(totalLoginTime>0)
      PercentHoldTime = formatDecimalDouble((double)(totalHoldTime*100) / totalLoginTime,2);

    PercentHoldTime = PercentHoldTime + "%";
    return PercentHoldTime;
  }
  /**
   * Handling is talk in and out, plus wrap-up in and out, plus hold; getPercentBusyTime uses the
   * same sum without hold.
   */
  public String getPercentHandlingTime() {
    String PercentHandlingTime = "0.00";
    if(totalLoginTime>0)
      PercentHandlingTime = formatDecimalDouble((double)((totalTalkTimeInbound + totalTalkTimeOutbound + totalWrapUpInTime + totalWrapUpOutTime+totalHoldTime)*100) / totalLoginTime,2);

    PercentHandlingTime = PercentHandlingTime + "%";
    return PercentHandlingTime;
  }
  public String getPercentBusyTime() {
    String PercentBusyTime = "0.00";
    if(totalLoginTime>0)
      PercentBusyTime = formatDecimalDouble((double)((totalTalkTimeInbound + totalTalkTimeOutbound + totalWrapUpInTime + totalWrapUpOutTime)*100) / totalLoginTime,2);

    PercentBusyTime = PercentBusyTime + "%";
    return PercentBusyTime;

  }

  /**
   * Integer division truncates the average to whole seconds: 125 s over 2 calls gives 62, shown as
   * 00:01:02.
   */
  public String getAvgTalktimeInbound() {
    if (n_Inbound > 0)
      return buildReadableTime(totalTalkTimeInbound/n_Inbound);
    else
      return  "00:00:00";
  }
  /**
   * Calls per login hour, returned as a bare number with no % sign: 6 inbound calls over 7200 s
   * gives 6*3600/7200 = 3.0, formatted "3.00".
   */
  public String getInboundPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_Inbound * 3600)/totalLoginTime,2);

    return moy;

  }
  public String getAvgTalktimeOutbound() {
    if (n_Outbound > 0)
      return buildReadableTime(totalTalkTimeOutbound/n_Outbound);
    else
      return  "00:00:00";
  }


  public String getOutboundPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_Outbound * 3600)/totalLoginTime,2);
    return moy;

  }

  /**
   * Divides the combined wrap-up time by the number of calls (n_Inbound + n_Outbound), not by the
   * wrap-up counts that getWrapUpPerHour uses.
   */
  public String getAvgWrapUpTime() {
    if (n_Inbound + n_Outbound > 0){
      return buildReadableTime((totalWrapUpInTime + totalWrapUpOutTime)/(n_Inbound+n_Outbound));
    }
    else
      return  "00:00:00";
  }
  public String getWrapUpPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)((n_Wrap_In_up + n_Wrap_Out_up) * 3600)/totalLoginTime,2);

    return moy;

  }


  public String getAvgTransferTime() {
    if ((n_single_transfer + n_two_step_transfer) > 0){
      return buildReadableTime((totalSingleTransfer + totalTwoStepTranfer)/(n_single_transfer+n_two_step_transfer));
    }
    else
      return  "00:00:00";
  }
  public String getTransferPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0){
      moy=formatDecimalDouble((double)((n_single_transfer + n_two_step_transfer) * 3600)/totalLoginTime,2);
    }
    return moy;

  }


  /**
   * Hold time is averaged over all calls here, while getHoldPerHour counts hold events through
   * n_hold.
   */
  public String getAvgTalktimeHold() {
    if (n_Inbound + n_Outbound > 0)
      return buildReadableTime(totalHoldTime/(n_Inbound+n_Outbound));
    else
      return  "00:00:00";
  }
  public String getHoldPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_hold * 3600)/ totalLoginTime,2);

    return moy;

  }

  public String getAvgWaitingTime() {
    if (n_Wait > 0)
      return buildReadableTime(totalWaitTime/n_Wait);
    else
      return  "00:00:00";
  }
  public String getWaitingPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_Wait * 3600)/totalLoginTime,2);

    return moy;

  }

  public String getAvgSingleTransferTime() {
    if (n_single_transfer > 0){
      return buildReadableTime(totalSingleTransfer/(n_single_transfer));
    }
    else
      return  "00:00:00";
  }
  public String getSingleTransferPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_single_transfer * 3600)/totalLoginTime,2);

    return moy;

  }

  public String getAvgTwoStepTransferTime() {
    if (n_two_step_transfer > 0){
      return buildReadableTime(totalTwoStepTranfer/(n_two_step_transfer));
    }
    else
      return  "00:00:00";
  }
  public String getTwoStepTransferPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_two_step_transfer * 3600)/totalLoginTime,2);

    return moy;

  }


  public String getAvgNotReadyTime() {
    if (n_NotReady > 0){
      return buildReadableTime(totalNotReadyTime/n_NotReady);
    }
    else
      return  "00:00:00";
  }
  public String getNotReadyPerHour()
  {
    String moy="0.00";
    if(totalLoginTime>0)
      moy=formatDecimalDouble((double)(n_NotReady * 3600)/totalLoginTime,2);

    return moy;

  }


  public String getAvgHandlingTime() {
    // Holds the same sum as getPercentHandlingTime, spread over all calls; the int count is
    // widened to long before dividing.
    long nTotal = n_Outbound + n_Inbound;
    if (nTotal == 0)
      return "00:00:00";
    else
    {
      return buildReadableTime((totalTalkTimeInbound + totalTalkTimeOutbound + totalWrapUpInTime + totalWrapUpOutTime  + totalHoldTime) / nTotal);
    }
  }

  /**
   * The full totalHoldTime is added here and also in getAhtOut, because hold time is not split by
   * direction.
   */
  public String getAhtIn() {
    if (n_Inbound == 0)
      return "00:00:00";
    else
      return buildReadableTime((totalTalkTimeInbound + totalWrapUpInTime+totalHoldTime)/n_Inbound);
  }
  public String getAhtOut() {
    if (n_Outbound == 0)
      return "00:00:00";
    else
      return buildReadableTime((totalTalkTimeOutbound + totalWrapUpOutTime+totalHoldTime)/n_Outbound);
  }

  /**
   * Login time as a percentage of scheduled time: 7200 s logged against 8000 s scheduled gives
   * 90.00 %. The value is also printed to standard output.
   */
  public String getPercentLoginSheduled()  //PercentOfLoginEffective
  {
    double ecart=0;
    if(Scheduled>0)
      ecart= (double)(totalLoginTime *100L) / Scheduled;
    else ecart=0;
    System.out.println("ecart = " +formatDecimalDouble(ecart,2) );

    return formatDecimalDouble(ecart,2)+" %";


  }

  public String getProductivityTime()
  {
    String productivity="";
    productivity=buildReadableTime(totalTalkTimeInbound + totalTalkTimeOutbound + totalWrapUpInTime + totalWrapUpOutTime + totalHoldTime);
    return productivity;

  }
  public String getProductivityRatio()
  {
    String productivity="";
    float product=0;
    if (this.totalLoginTime==0)
      return "00.00%";
    // share of login time not spent in wrap-up or not-ready
    product= 1-(((float)totalWrapUpInTime + totalWrapUpOutTime  + totalNotReadyTime) /totalLoginTime);

    product=product*100;
    productivity=Float.toString(product);
    // Float.toString uses E notation for very small magnitudes, so the text is rewritten as plain
    // digits before the decimal point is located.
    if (productivity.indexOf('E') >= 0) productivity = new java.math.BigDecimal(productivity).toPlainString();
    int i_pos=productivity.indexOf(".");
    // The text is cut, not rounded, to two decimals. With only one decimal, as in "75.0", the else
    // branch keeps it and appends a 0, giving "75.00%".
    if(productivity.length()>=(i_pos+3))
    {productivity=productivity.substring(0,i_pos+3);
      productivity+="%";
    }
    else{
      productivity=productivity.substring(0,i_pos+2);
      productivity+="0%";
    }
    return productivity;
  }
  /**
   * Share of yes answers: 3 yes and 1 no give 75.00 %; with no answers at all the value stays 0.
   */
  public String getAdherence()
  {
    double percentAdherence = 0 ;
    if (n_no + n_yes > 0 )
      percentAdherence= n_yes*100.0 / (n_no + n_yes);
    return  formatDecimalDouble(percentAdherence ,2)+" %";
  }
  /**
   * Signed deviation of login time from the schedule: 7200 s logged against 8000 s scheduled gives
   * -800*100/8000 = -10.0, shown as -10.00 %.
   */
  public String getPercentActualScheduledLogin()
  {
    double ecart=0;
    if(Scheduled>0)
      ecart= (double)((totalLoginTime-Scheduled)*100L) / Scheduled;
    else ecart=0;
    System.out.println("ecart = " +formatDecimalDouble(ecart,2) );

    return formatDecimalDouble(ecart,2)+" %";
  }



  public String getCallPerHour()
  {



    long total= n_Outbound + n_Inbound;
double NbCallsPerHour=0;

      // Up to one hour of login, the raw call count is returned as the hourly rate; beyond that,
      // calls are divided by the number of login hours.
      if (this.totalLoginTime>3600)
              NbCallsPerHour= total/((double)totalLoginTime/3600);
      else NbCallsPerHour= total;
          // Adding .005 before the truncating formatter rounds to two decimals: 20 calls in 10800
          // s is 6.6667, plus .005 is 6.6717, shown as 6.67 rather than 6.66.
          return formatDecimalDouble(NbCallsPerHour+.005,2);

}
/**
 * Outbound calls as a percentage of inbound calls: 5 outbound against 20 inbound gives 25.00 %.
 * The result is 0 when there are no inbound calls.
 */
public String getPercentOutIn()
  {
  double percentOutIn=0 ;
  if (n_Inbound > 0)
            percentOutIn=n_Outbound*100.0 / n_Inbound ;
    return formatDecimalDouble(percentOutIn,2)+" %";
  }

  // formats a duration in seconds as HH:MM:SS
  public String buildReadableTime(long lTime)
  {
    String sRet=""; int hours=0; int minutes = 0; int seconds=0;

    // Negative durations are shown as zero time.
    if(lTime<0)
    {
      sRet = "00:00:00";
      return sRet;
    }
    // Example with 3725 s: hours are 1, giving "01"; minutes are (3725-3600)/60 = 2, giving "02";
    // seconds are 5, giving "05"; the result is 01:02:05. Each part below 10 gets a leading zero,
    // and 100 or more hours print all their digits.
    long lHour = (lTime) / (3600) ;
    if(lHour<10 & lHour > 0)
    {

      sRet=sRet+"0";
      sRet=sRet+Long.toString(lHour);
    }
    else if(lHour>=10 & lHour > 0)
    {
      sRet=sRet+Long.toString(lHour);
    }
    if(lHour == 0)
      sRet=sRet+"00";
    sRet=sRet+":";

    long lMin = (lTime - lHour * 3600) / 60;
    if (lMin <10 & lMin>0)
    {
      sRet=sRet+"0";
      sRet=sRet+Long.toString(lMin);
    }
    else  if (lMin >=10 & lMin>0)
    {
      sRet=sRet+Long.toString(lMin);
    }
    if(lMin == 0)
      sRet=sRet+"00";
    sRet=sRet+":";

    long lSeconds = lTime - lHour * 3600 - lMin * 60;

    if (lSeconds <10)
    {
      sRet=sRet+"0";
      sRet=sRet+Long.toString(lSeconds);
    }
    else
    {
      sRet=sRet+Long.toString(lSeconds);
    }
    return sRet;
  }
  /**
   * Cuts a double's text to at most two decimals without rounding and pads a single decimal:
   * 3.14159 gives 3.14, and 2.5 gives 2.50.
   */
  public String formatNumberToStringValue(double num)
  {
    String numString = Double.toString(num);
    int index = numString.indexOf(".");
    if(index != -1)
    {
      String tmp = numString.substring(index+1);
      if(tmp.length() > 2)
        return numString.substring(0,index+3);
      else
        if(tmp.length() == 1)
          return numString+"0";
        else
          return numString;
    }
    else
      return numString;

  }

  // pads or truncates the decimal part of value to numberOfDecimalDigits digits
  public String formatDecimalDouble(double value, int numberOfDecimalDigits)
  {
    // Works on the text of value: 12.3456 with 2 digits is cut to 12.34 with no rounding, and 5.0
    // is padded to 5.00. buf is taken before the sign test, so a negative value keeps its minus
    // sign in the result.
    String sRet = "0.00";
    String buf = Double.toString(value);
    // Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
    if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
    boolean isPositive=true;

    if (value<  0)
    {
      isPositive = false;
      value = Math.abs(value);
    }

    if (value >= 0)
    {
      int ind = buf.indexOf(".");
      if (ind>=0)
      {
        // curDecimalDigits counts the digits after the point. Fewer digits are padded with zeros;
        // more are cut at ind+numberOfDecimalDigits+1.
        int curDecimalDigits = buf.substring(ind+1).length();
        if (curDecimalDigits<=numberOfDecimalDigits)
          for (int i=0; i < (numberOfDecimalDigits-curDecimalDigits);i++){
            buf=buf.concat("0");
        }

        else
          buf=buf.substring(0,ind+numberOfDecimalDigits+1);
      }
      else
      {
        // With no decimal point, as after the plain-string rewrite of 1.0E7 to 10000000, the point
        // and the requested zeros are appended.
        buf = buf.concat(".");
        for (int i=0; i < numberOfDecimalDigits;i++){
          buf=buf.concat("0");
        }
      }
    }

    return buf;
  }
  private void jbInit() throws Exception {
  }
}
