package com.example.liuyao2026

/**
 * Nothing here checks that days matches year and month, or how many there are; a null day is a
 * blank cell before the first or after the last day.
 */
data class LiuYaoCalendarMonth(
    val year: Int,
    val month: Int,
    val days: List<LiuYaoCalendarDay?>,
)
