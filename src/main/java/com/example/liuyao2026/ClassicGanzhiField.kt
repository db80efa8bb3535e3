/*
 * Names the four ganzhi pillars: year, month, day and hour.
 */
package com.example.liuyao2026

enum class ClassicGanzhiField {
    Year,
    Month,
    Day,
    Hour
}
