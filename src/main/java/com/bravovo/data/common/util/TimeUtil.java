/*
 * Turns a "yyyy-MM-dd HH:mm:ss" string into epoch time, read in the default time zone; unparsable
 * text throws ParseException.
 */
package com.bravovo.data.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    //因为知道格式，返回 ： 毫秒数
    public static long dateToStamp(String s) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return ts;
    }


}
