package Manager.reports;

/**
 * Per-agent, per-campaign sales and contact totals, ordered by last name.
 */
public class beanAgentPerformanceDetails implements Comparable {

    public String campaignName = "",
	    agentId = "",
	    agentFullName = "",
            agentLastName = "",
            agentFirstName = "";
    public long totalLoginTime = 0,
	    NbContacts = 0,
	    NbSales = 0,
	    NbCallBacks = 0,
            RContacts=0,
            NbNoSales=0,
            totalContacts=0,
            refuseNotSatisfied=0;
    public double NetConvRate = 0;

    public beanAgentPerformanceDetails() {
    }

    public String getTotalLoginTime() {
	return buildReadableTime(totalLoginTime);
    }

    /**
     * Keeps exactly two decimals by truncating, for example 3.456 gives "3.45". A single decimal
     * is padded, for example 2.5 gives "2.50". Any exception yields "0.00".
     */
    public String formatNumberToStringValue(double num) {
        try {
            String numString = "";
            numString = Double.toString(num);
            int index = numString.indexOf(".");
            String tmp;
            if (index == -1)
                return numString;
            else {
                tmp = numString.substring(index + 1);
                if (tmp.length() > 2)
                    return numString.substring(0, index + 3);
                else if (tmp.length() == 1)
                    return numString + "0";

                else
                    return numString;
            }
        }catch(Exception ee){
            return "0.00";
        }
    }


    /**
     * Case-insensitive order by last name. Any exception, such as a null name, makes the pair
     * compare as equal.
     */
    public int compareTo(Object o) {
        beanAgentPerformanceDetails p2 = (beanAgentPerformanceDetails) o;
        try {
            return agentLastName.toLowerCase().compareTo(p2.agentLastName.toLowerCase());
        } catch (Exception ee) {
            return 0;
        }
    }

    /**
     * Formats seconds as HH:MM:SS, with hours unbounded and zeros for negative input.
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

        // determine the hours                
        long lHour = lTime / 3600;
        if ((lHour < 10) & (lHour > 0)) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lHour);
        } else if ((lHour >= 10) & (lHour > 0)) {
            sRet = sRet + Long.toString(lHour);
        }
        if (lHour == 0) {
            sRet = sRet + "00";
        }
        sRet = sRet + ":";
        // determine the minutes
        long lMin = (lTime - lHour * 3600) / 60;
        if ((lMin < 10) & (lMin > 0)) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lMin);
        } else if ((lMin >= 10) & (lMin > 0)) {
            sRet = sRet + Long.toString(lMin);
        }
        if (lMin == 0) {
            sRet = sRet + "00";
        }
        sRet = sRet + ":";
        // determine the seconds
        long lSeconds = (lTime - lMin * 60) % 3600;
        if (lSeconds < 10) {
            sRet = sRet + "0";
            sRet = sRet + Long.toString(lSeconds);
        } else {
            sRet = sRet + Long.toString(lSeconds);
        }

        return sRet;
    }

    /**
     * Pads or truncates to the given number of decimals and never rounds, for example 7.129 gives
     * "7.12". A negative value keeps its minus sign because buf is built before Math.abs.
     */
    public String formatDecimalDouble(double value, int numberOfDecimalDigits) {
        String sRet = "0.00";
        String buf = Double.toString(value);
        // Past 10^7 or under 10^-3 the text is in E notation, which is written out plainly first.
        if (buf.indexOf('E') >= 0) buf = new java.math.BigDecimal(buf).toPlainString();
        boolean isPositive = true;

        // check if the value is positive or negative
        if (value < 0) {
            isPositive = false;
            value = Math.abs(value);
        }

        if (value >= 0) {
            int ind = buf.indexOf(".");
            if (ind >= 0) {
                int curDecimalDigits = buf.substring(ind + 1).length();
                if (curDecimalDigits <= numberOfDecimalDigits) {
                    // the string representation of the double value contains less decimal digits than the desired one 
                    // so pad 0 char at the right until we reach the desired number
                    for (int i = 0; i < (numberOfDecimalDigits - curDecimalDigits); i++) {
                        buf = buf.concat("0");
                    }
                } else {
                    // the string representation of the double value contains more decimal digits than the desired one
                    // so truncate the superfluous decimal digits (do not round)
                    buf = buf.substring(0, ind + numberOfDecimalDigits + 1);
                }
            } else {
                // the string representation of the double value is integer.
                // add as many decimal digits as desired and fill them with the char '0' 
                buf = buf.concat(".");
                for (int i = 0; i < (numberOfDecimalDigits); i++) {
                    buf = buf.concat("0");
                }
            }
        }
        return buf;
    }
}
