/*
 * Builds an iCalendar-style RRULE string from a CalendarItem's repeat settings, returning an empty
 * string when the item does not repeat.
 */
package com.garvidor.ai.Zhilin.util;

import com.garvidor.ai.Zhilin.ui.bean.CalendarItem;

public class CalendarUtils {
    /**
     * isAgin of 0 returns an empty string, and so does any value other than 1 or a repeat type
     * matching none of the four literals. The UNTIL, BYMONTHDAY and BYMONTH parts are emitted as
     * literal text (an empty UNTIL, "day", "month").
     */
    public static String getRRule(CalendarItem calendarItem){
        String result = "";
        if (calendarItem.isAgin()==0){
            return result;
        }else{
            if (calendarItem.isAgin()==1){
                String type_str = calendarItem.getRepeat_type();
                if (type_str.equals("\u6bcf\u5929")){
                    result = "FREQ=DAILY;UNTIL=";
                }else if (type_str.equals("\u6bcf\u5468")){
                    result = "FREQ=WEEKLY;UNTIL=;WKST=SU;BYDAY=";
                    // Each recognised weekday literal in repeat_week appends its two-letter code
                    // and a comma, in list order; unknown entries are skipped and duplicates are
                    // appended again. For example, a list matching Monday and Friday yields
                    // BYDAY=MO,FR once the trailing comma is trimmed.
                    for (int i=0;i<calendarItem.getRepeat_week().size();i++){
                        if (calendarItem.getRepeat_week().get(i).equals("\u4e00")){
                            result = result+"MO,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u4e8c")){
                            result = result+"TU,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u4e09")){
                            result = result+"WE,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u56db")){
                            result = result+"TH,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u4e94")){
                            result = result+"FR,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u516d")){
                            result = result+"SA,";
                        }else if (calendarItem.getRepeat_week().get(i).equals("\u65e5")){
                            result = result+"SU,";
                        }
                    }
                    // Trims the final comma; if no weekday matched, the rule ends with a bare
                    // BYDAY=.
                    if (result.endsWith(",")){
                        result = result.substring(0,result.length()-1);
                    }
                }else if (type_str.equals("\u6bcf\u6708")){
                    result = "FREQ=MONTHLY;UNTIL=;WKST=SU;BYMONTHDAY=day";
                }else if (type_str.equals("\u6bcf\u5e74")){
                    result = "FREQ=YEARLY;UNTIL=;WKST=SU;BYMONTH=month;BYMONTHDAY=day";
                }
            }
        }
        return result;
    }
}
