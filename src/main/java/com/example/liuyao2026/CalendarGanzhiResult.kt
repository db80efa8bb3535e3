package com.example.liuyao2026

import java.time.LocalDateTime

/**
 * 日历干支计算结果数据类
 */
data class CalendarGanzhiResult(
    val dateTime: LocalDateTime,
    val dateString: String,
    val ganzhiYear: GanzhiInfo,
    val ganzhiMonth: GanzhiInfo,
    val ganzhiDay: GanzhiInfo,
    val ganzhiHour: GanzhiInfo,
    val xunKong: String,
    val solarTermPrompt: String?
)
