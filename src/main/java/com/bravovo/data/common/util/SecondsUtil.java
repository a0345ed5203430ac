/*
 * Formats a count of seconds as days, hours, minutes and seconds, each with a Chinese unit suffix.
 */
package com.bravovo.data.common.util;

public class SecondsUtil {


    public static String secondToTime(long second) {
        Integer oneSecond = 1;
        Integer oneMinute = 60 * oneSecond;
        Integer oneHour = 60 * oneMinute;
        Integer oneDay = 24 * oneHour;

        // Each unit takes what the larger units leave: 3661 gives 0 days, 1 hour, 1 minute and 1
        // second, printed as "1小时1分1秒". Zero parts are left out, so 0 and any negative input give
        // an empty string.
        Long day = second / oneDay;
        Long hour = (second - day * oneDay) / oneHour;
        Long minute = (second - day * oneDay - hour * oneHour) / oneMinute;
        Long sec = (second - day * oneDay - hour * oneHour - minute * oneMinute)
                / oneSecond;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (sec > 0) {
            sb.append(sec + "秒");
        }
        return sb.toString();
    }

}
