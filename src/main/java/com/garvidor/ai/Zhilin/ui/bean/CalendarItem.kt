package com.garvidor.ai.Zhilin.ui.bean

/**
 * No parameter has a default, so every field, including the three lists, must be supplied. allday,
 * is_remind and isAgin are Int codes, while priority and repeat_type are strings.
 */
class CalendarItem(
    var id: String,
    var title: String,
    var color: String,
    var start: String,//开始时间
    var end: String,//结束时间
    var priority: String,//优先级 1重要且紧急 2重要不紧急 3不重要紧急 4不重要不紧急
    var type: String,//WEEKLY:每周。MONTHLY：每月  DAILY：每天  YEARLY：每年
    var calendar_id: String,//日程ID
    var calendar_name: String,//日程名称
    var url: String,
    var allday: Int,//0为全天 1为单独时间
    var is_remind: Int, //是否提醒 0不提醒 1提醒
    var remind_time: ArrayList<String>,
    var isAgin: Int,//是否重复 0不重复 1重复

    var repeat_type: String,//repeat_type 1每隔几天 2每隔几周 3每隔几年 4不重复
    var repeat_week: ArrayList<String>,//每周重复
    var repeat_Day: ArrayList<String>,//每月重复
    var repeat_year: String,//每年重复

    var repeat_type_end: String,
    var repeat_time_end: String,
    var repeat_account: String,//repeat_type_end=-1不用处理 反之需要处理

)
