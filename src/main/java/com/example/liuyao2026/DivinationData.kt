/*
 * Groups gender, question text, a date string, four GanzhiInfo values, xunKong, an optional prompt
 * and yaoStates into one immutable record.
 */
package com.example.liuyao2026

/**
 * solarTermPrompt is the only nullable field, and isGanzhiFromSolar becomes true when a caller
 * omits it; copy() is shallow, so the yaoStates list is shared by reference.
 */
data class DivinationData(
    val gender: String,
    val questionCategory: String,
    val questionDetails: String,
    val dateString: String,
    val ganzhiYear: GanzhiInfo,
    val ganzhiMonth: GanzhiInfo,
    val ganzhiDay: GanzhiInfo,
    val ganzhiHour: GanzhiInfo,
    val xunKong: String,
    val solarTermPrompt: String?,
    val yaoStates: List<Int>,
    val isGanzhiFromSolar: Boolean = true
)
