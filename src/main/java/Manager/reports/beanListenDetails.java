/*
 * Holds the fields of one listen entry, orders entries by listen time, and formats a count of
 * seconds as "hh:mm:ss".
 */
package Manager.reports;

public class beanListenDetails implements Comparable
{

  public String user = "";
  public String dbid = "";
  public String file = "";
  public String listenTime = "";
  public String record_id = "";
  public String ip = "";

  public long leventTime=0;
  
  /**
   * Compares listenTime text first and breaks ties on leventTime as decimal text; a null
   * listenTime is caught and treated as equal.
   */
  public int compareTo(Object o)
  {
    beanListenDetails p2 = (beanListenDetails)o;
    try
    {
    	
      if(listenTime.compareTo(p2.listenTime)!=0)
      {
        return (listenTime.compareTo(p2.listenTime));
      }
      else
      {
      	return (Long.toString(leventTime).compareTo(Long.toString(p2.leventTime)));
      }
    }
    catch(Exception ee)
    {
      return 0;
    }
  }

    /**
     * 3725 gives "01:02:05". Hours of 100 or more print in full, and negative input gives
     * "00:00:00".
     */
    public String buildReadableTime(long lTime)
  {
    String sRet = "";

    int hours=0;
    int minutes=0;
    int seconds=0;
    
    // get rid of neg situations, just in case
    if(lTime<0) 
    {
      sRet = "00:00:00";
      return sRet;
    }
    
    //get hours
    long lHour = lTime/3600;
    if(lHour<10 & lHour>0) 
    {
    	sRet+="0";
    	sRet+=Long.toString(lHour);
    }
    else if(lHour>=10 & lHour>0)
    {
      sRet+=Long.toString(lHour);
    }
    
    if(lHour==0){
   		sRet+="00";
    }
    
    sRet+=":";
    
    // get minutes
    long lMin = (lTime-(lHour*3600))/60;
    if(lMin<10 & lMin>0) 
    {
    	sRet+="0";
    	sRet+=Long.toString(lMin);
    }
    else if(lMin>=10 & lMin>0)
    {
      sRet+=Long.toString(lMin);
    }
    
    if(lMin==0){
   		sRet+="00";
    }
    
    sRet+=":";
   
    // fill in the seconds
    long lSeconds = ((lTime-(lMin*60))%3600);
    if(lSeconds < 10)
    {
      sRet += "0";
      sRet += Long.toString(lSeconds);
    }
    else
    {
      sRet += Long.toString(lSeconds);
    }
    return sRet;
  }
}
