/*
 * Converts between date strings, epoch-second strings and epoch-millisecond values using
 * SimpleDateFormat patterns; removeYearFromDate chains parsing and formatting to reshape a full
 * timestamp.
 */
package com.garvidor.ai.Zhilin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Formats the current time with the given pattern in the default locale and time zone.
     */
    public static String getDayTime(String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(Calendar.getInstance().getTime());
    }


    /**
     * timestamp is in seconds. A non-numeric or null string, or an invalid pattern, returns an
     * empty string; for example, "60" with "HH:mm" gives 00:01 in UTC.
     */
    public static String getTimeFromTimestamp(String timestamp,String format) {
        try {
            long unixTime = Long.parseLong(timestamp) * 1000L; // 转换成毫秒
            Date date = new Date(unixTime);
            SimpleDateFormat sdf = new SimpleDateFormat(format); // 设置日期格式
            return sdf.format(date); // 格式化日期
        } catch (Exception ex) {
            // 错误处理
            ex.printStackTrace();
            return "";
        }
    }
    public static String getTimeFromTimestamp(String timestamp) {
        try {
            long unixTime = Long.parseLong(timestamp) * 1000L; // 转换成毫秒
            Date date = new Date(unixTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm"); // 设置日期格式
            return sdf.format(date); // 格式化日期
        } catch (Exception ex) {
            // 错误处理
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns epoch milliseconds; an unparseable string returns 0, which cannot be told apart from
     * the epoch instant itself.
     */
    public static long convertDateToTimestamp(String dateString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = dateFormat.parse(dateString);
            return date.getTime(); // 获取毫秒形式的时间戳
        } catch (ParseException e) {
            e.printStackTrace();
            return 0; // 如果解析失败，返回0
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and reformats as MM-dd HH:mm, so seconds are dropped along with
     * the year. Input in any other shape fails to parse and is returned unchanged.
     */
    public static String removeYearFromDate(String dateString) {
        // 解析原始日期的时间戳
        long timestamp = TimeUtil.convertDateToTimestamp(dateString, "yyyy-MM-dd HH:mm:ss");

        if (timestamp != 0) {
            // 格式化新的日期字符串，去掉年份
            return TimeUtil.getTimeFromTimestamp(timestamp / 1000 + ""); // 除以1000是为了将毫秒形式的时间戳转换为秒形式的时间戳
        }
        return dateString;
    }

}
