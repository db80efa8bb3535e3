/*
 * Holds one calendar day's values as immutable, precomputed fields; nothing checks that day, the
 * text fields or the flags agree with date.
 */
package com.example.liuyao2026

import java.time.LocalDate

data class LiuYaoCalendarDay(
    val id: String,
    val date: LocalDate,
    val day: Int,
    val displayText: String,
    val ganZhi: String,
    val monthZhi: String,
    val dayNaYin: String,
    val zhiXing: String,
    val naYinWuXing: String,
    val xiuName: String,
    val xiuLuck: String,
    val isToday: Boolean,
    val isCurrentMonth: Boolean,
    val isSolarTerm: Boolean,
)
