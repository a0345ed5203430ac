/*
 * Date helpers that format and parse with SimpleDateFormat under the China locale, using the
 * device's default time zone.
 */
package com.bravovo.data.common.util.usertime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DateTransUtils {
    /**
     * The week of the year of a "yyyy-MM-dd HH:mm:ss" time.
     */
    public static int getDateweek(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // parse throws ParseException for text that does not match the pattern. The week number
        // follows the default locale's rules for the first day of the week.
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The last 7 days as "yyyy-MM-dd", today first.
     */
    public static ArrayList<String> getSearchDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        ArrayList<String> days = new ArrayList<>();
        // Each pass records the date and then steps back one day. Across the start of a month,
        // Calendar rolls back into the previous month.
        for (int i = 0; i < 7; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return days;
    }

    /**
     * Returns the same seven days as getSearchDays, in a new list on each call.
     */
    public static ArrayList<String> getSearchDayschild() {
        return getSearchDays();
    }
}
