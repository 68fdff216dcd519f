/*
 * Holds one agent's login summary for a report: identifiers, group, names, the first login and the
 * last and next logout texts, and the total login seconds. Getters replace null login texts with
 * fixed placeholders and format the total as HH:MM:SS. compareTo sorts beans by last name,
 * ignoring case.
 */
package Manager.reports;

public class beanAgentLoginInfo implements Comparable {

  public String agt_id="";
  public String agt_login_id="";
  public String grp_id="";
  public String grp_name="";
  public String firstLoginTime="";
  public String lastLogoutTime="";
  public String nextLogoutTime="";
  public String first_name="",last_name="";
  public long totalLoginTime=0;
  public String time="";

  public beanAgentLoginInfo() {  }


   public int compareTo(Object o) {
                // The cast is outside the try, so a non-bean argument throws ClassCastException; a
                // null last name makes the pair compare as equal.
                beanAgentLoginInfo p2 = (beanAgentLoginInfo)o;
                try { return(this.last_name.toLowerCase().compareTo(p2.last_name.toLowerCase())); }
                catch (Exception ee) {return 0;}
        }


 public String getTotalLoginTime() {
    return  buildReadableTime(totalLoginTime);
  }
  public String getFirstLoginTime()
  {
  // Only null triggers the placeholder. The field starts as "", so it becomes null only if a
  // caller sets it so.
  if (firstLoginTime==null) return "Unknow";
  return firstLoginTime ;
  }
  public String getLastLogoutTime(){
  if (lastLogoutTime==null) return "Unknow";
  return lastLogoutTime ;
  }
  public String getNextLogoutTime(){
  if (this.nextLogoutTime==null) return "N/A";
  return nextLogoutTime ;
  }

  // formats a duration in seconds as HH:MM:SS
  public String buildReadableTime(long lTime)
  {
    String sRet=""; int hours=0; int minutes = 0; int seconds=0;

    if(lTime<0)
    {
      sRet = "00:00:00";
      return sRet;
    }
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

    // Removing the whole minutes and taking the remainder mod 3600 leaves the seconds: 3661 s
    // gives (3661-60) % 3600 = 1, so the result is 01:01:01.
    long lSeconds = (lTime-lMin*60) % 3600;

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


}
