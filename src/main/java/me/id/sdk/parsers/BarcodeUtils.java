package me.id.sdk.parsers;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date and number decoding helpers used by the barcode parsers.
 *
 */

class BarcodeUtils {

    /**
     * The calendar keeps the current time of day and takes its result from add(), with days
     * counted after the five-day offset. Example: "00A5" decodes to 325, which gives 320 days
     * after 01/01/1000.
     */
    public static Calendar decodeCompactDate(String date) {
        // Decode a base-32 day count relative to 01/01/1000

        int days = BarcodeUtils.decodeBase32(date);
        days = days - 5; // The encoded count is offset by five days

        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.YEAR, 1000);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Add all days at once; the calendar carries over months and years.
        cal.add(Calendar.DAY_OF_MONTH, days);

        return cal;
    }


    /**
     * The month must be an upper-case abbreviation. Anything else gives -1, which the lenient
     * calendar rolls into December of the previous year. The year and day must be digits or
     * Integer.parseInt throws.
     */
    public static Calendar parseAbbreviatedMonthDate(String date) {
        // Parse a date in the form YYYYMMMDD, (eg, 1995SEP15)
        String yearString = date.substring(0, 4);
        String monthString = date.substring(4, 7);
        String dayString = date.substring(7, 9);

        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MONTH, monthFromAbbreviation(monthString));
        cal.set(Calendar.YEAR, Integer.parseInt(yearString));
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayString));
        return cal;
    }

    private static int monthFromAbbreviation(String month) {
        if (month.equals("JAN"))
            return 0;
        if (month.equals("FEB"))
            return 1;
        if (month.equals("MAR"))
            return 2;
        if (month.equals("APR"))
            return 3;
        if (month.equals("MAY"))
            return 4;
        if (month.equals("JUN"))
            return 5;
        if (month.equals("JUL"))
            return 6;
        if (month.equals("AUG"))
            return 7;
        if (month.equals("SEP"))
            return 8;
        if (month.equals("OCT"))
            return 9;
        if (month.equals("NOV"))
            return 10;
        if (month.equals("DEC"))
            return 11;
        return -1;
    }

    /**
     * The digits are 0-9 then A-V, e.g. "1V" = 1*32 + 31 = 63. Other characters add -1 without any
     * error. Six characters fit in an int, and longer input wraps silently.
     */
    public static int decodeBase32(String input) {
        String base = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
        int result = 0;
        for (int i = 0; i < input.length(); i++) {
            result *= base.length();
            result += base.indexOf(input.charAt(i));
        }
        return result;
    }

    /**
     * Counts whole years against the device's current date. A birthday falling today counts as
     * already reached.
     */
    public static int calculateAge(Calendar date) {
        Calendar today = new GregorianCalendar();
        int age = today.get(Calendar.YEAR) - date.get(Calendar.YEAR);
        // if the candidate's birthday has not yet happened this year, subtract 1
        if (date.get(Calendar.MONTH) > today.get(Calendar.MONTH)
                || (date.get(Calendar.MONTH) == today.get(Calendar.MONTH) && date
                .get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
