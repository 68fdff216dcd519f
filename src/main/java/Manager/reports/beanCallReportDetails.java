/*
 * Holds the totals for one report interval, filled field by field by beanCallReport, and turns
 * them into display strings. Times are in seconds and come out as HH:MM:SS through
 * buildReadableTime. Averages divide a time sum by a call count and return "00:00:00" when the
 * count is 0. Rates go through formatDecimalDouble, which truncates rather than rounds, and
 * compareTo orders entries by their timePeriod text.
 */
package Manager.reports;

public class beanCallReportDetails implements Comparable
{

   public long totalLoginTime = 0;
   public long totalTalkTimeInbound = 0;
   public long totalTalkTimeOutbound = 0;
   public long totalWaitTime = 0;
   public long totalWrapUpTime = 0;
   public long totalHoldTime = 0;
   public long totalTalkTime = 0;
   public long totalNotReadyTime = 0;

   public long handled = 0;
   public long offered = 0;

   //Queue Report


   public long queued=0;
   public long distibuted=0;
   public long abandonned=0;
   public long nAbandTh2 = 0;
   public long nAnswTh1 = 0;
   /**
    * beanCallReport sets this as a two-decimal number with no percent sign; only the default value
    * carries "%".
    */
   public String ServiceFactor = "0.00%";

   public String period_min = "";
   public String period_max = "";
   /**
    * Day as year-month-day with zero-padded fields, which lets compareTo's text comparison follow
    * chronological order.
    */
   public String timePeriod = "";
   public String dateVal = "";


   public String getDate(){
	   return dateVal;
   }

  public String getTimePeriod()
   {

      return timePeriod ;
   }



   public String getTotalTalkTimeInbound()
   {
      return buildReadableTime(totalTalkTimeInbound);
   }


   public long getCallsOffered()
   {

      return offered;
   }

    public long getCallsHandled()
   {

      return handled;
   }

   public String getTotalTalkTimeOutbound()
   {

      return buildReadableTime(totalTalkTimeOutbound);
   }
   public String getTotalTalkTime()
   {

      return buildReadableTime(totalTalkTime);
   }

   public String getTotalHoldTime()
   {


      return buildReadableTime(totalHoldTime);
   }

   public String getTotalWaitTime()
   {
      return buildReadableTime(totalWaitTime);
   }

   public String getTotalWrapUpTime()
   {


      return buildReadableTime(totalWrapUpTime);
   }

   public String getAvgHandlingTime()
   {
      if(handled == 0)
      {
         return "00:00:00";
      }
      else
      {
         // Integer division truncates: 125 seconds of talk, wrap-up and hold over 2 handled calls
         // gives 62, shown as "00:01:02".
         return this.buildReadableTime((this.totalTalkTime + this.totalWrapUpTime + this.totalHoldTime)/this.handled);
      }

   }

     public String getAvgDistributedCalls()
   {
      if(distibuted == 0)
      {
         return "00:00:00";
      }
      else
      {
         // Same truncating average, over inbound talk, wrap-up and hold per distributed call.
         return this.buildReadableTime((this.totalTalkTimeInbound + this.totalWrapUpTime + this.totalHoldTime)/this.distibuted);
      }

   }

   public String getSVL()
   {
      String svl = "";
      float product = 0;
      if(offered == 0)
      {
         return "00.00%";
      }
      else
      {
         // Equals handled/offered: offered 20 and handled 15 give 1 - 5/20 = 0.75, then 75.0 and
         // "75.00%". The zero check above keeps this from dividing by 0.
         product = 1.0f - ((float)(offered-handled) / offered);
         product *= 100;
         svl = formatDecimalDouble(product,2) + "%";
      }
      return svl;

   }


   /**
    * Hours are padded to at least two digits but not capped, while minutes and seconds always take
    * two: 3725 gives 1 hour, 2 minutes and 5 seconds, "01:02:05", and 360000 gives "100:00:00".
    * Negative input returns "00:00:00".
    */
   public String buildReadableTime(long lTime)
   {
      String sRet = "";
      int hours = 0;
      int minutes = 0;
      int seconds = 0;

	  if(lTime < 0)
	  {
		sRet = "00:00:00";

		return sRet;
	  }

      long lHour = lTime/3600;

      if(lHour < 10 & lHour > 0) {
         sRet += "0";
         sRet += Long.toString(lHour);
      }
      else {
      if(lHour >= 10 & lHour > 0)
         sRet += Long.toString(lHour);
      }

      if(lHour == 0)
          sRet += "00";

      sRet += ":";



      long lMin = (lTime - (lHour*3600))/60;


      if(lMin < 10 & lMin > 0) {
         sRet += "0";
         sRet += Long.toString(lMin);
      }
      else {
      if(lMin >= 10 & lMin > 0)
         sRet += Long.toString(lMin);
      }

      if(lMin == 0)
          sRet += "00";


      sRet += ":";


      long lSeconds = lTime - (lHour*3600) - (lMin*60) ;


      if(lSeconds < 10) {
         sRet += "0";
         sRet += Long.toString(lSeconds);
      }
      else
         sRet += Long.toString(lSeconds);


      return sRet;
   }

   /**
    * Pads or cuts the text form of value to exactly numberOfDecimalDigits decimals without
    * rounding: 66.6666 gives "66.66" and 5.0 gives "5.00". The sign is kept, because buf is built
    * before value is made positive.
    */
   public String formatDecimalDouble(double value, int numberOfDecimalDigits)
   {
      String sRet = "0.00";

         String buf = Double.toString(value);
         // Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
         if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
         boolean isPositive = true;
         int ind;

         //remove negative signs
         if ( value < 0.0 )
         {
            isPositive = false;
            value = Math.abs(value);
         }

         //Make sure number is greater than 0
         if ( value >= 0.0 )
         {
           ind = buf.indexOf(".");

            if ( ind >= 0)
            {
               int curDecimalDigits = (buf.substring(ind + 1)).length();

               //number of decimal position is less
                  if ( curDecimalDigits <= numberOfDecimalDigits )
                  {
                     for (int i = 0; i < (numberOfDecimalDigits - curDecimalDigits); ++i)
                        {
                        buf = buf.concat("0");
                        }
                  }
                  else buf = buf.substring(0, ind + numberOfDecimalDigits + 1);

            }
            else
            {
               // Reached only when the text has no point, as with a large value written out
               // plainly as "10000000", which becomes "10000000.00" for 2 digits.
               buf = buf.concat(".");
               for (int i = 0; i < numberOfDecimalDigits; ++i)
               {
                  buf = buf.concat("0");
               }
            }
         }

         return buf;
      }

   /**
    * Compares the day text as strings. An exception such as a null timePeriod makes the two
    * entries compare equal, while an argument of another type fails at the cast, before the try.
    */
   public int compareTo(Object o)
    {
        beanCallReportDetails p2 = (beanCallReportDetails)o;

        try
        {
            return (this.timePeriod.compareTo(p2.timePeriod));
        }
        catch (Exception ee)
        {

            return 0;
        }
    }
}
