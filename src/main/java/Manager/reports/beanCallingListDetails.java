/*
 * Holds the counters and rates for one calling-list row, plus a time label and the otherMonthYear
 * flag. buildReadableTime and formatDecimalDouble work as in beanCallReportDetails: seconds become
 * HH:MM:SS with negatives shown as "00:00:00", and decimals are padded or cut to a fixed count
 * without rounding.
 */
package Manager.reports;

public class beanCallingListDetails
{
   public long NbDials = 0;
   public long NbRemainingRecords = 0;
   public long NbAnswered = 0;
   public long NbNoAnswer = 0;
   public long NbAnswerMachine = 0;
   public long NbAbandoned = 0;
   public long NbSit = 0;
   public double HitRate = 0;
   public long NbBusy = 0;
   public long NbFax = 0;
   public double ServiceFactor = 0;
   public String time = "";
   public boolean otherMonthYear = false;

   /**
    * Minutes and seconds always take two digits and hours at least two: 59 gives "00:00:59" and
    * 7260 gives 2 hours, 1 minute and 0 seconds, "02:01:00".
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
    * Works on the Double.toString text, so 0.125 with 2 digits becomes "0.12" and 3 becomes
    * "3.00"; negative values keep their minus sign.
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

 }
