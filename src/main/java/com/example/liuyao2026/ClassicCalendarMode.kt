/*
 * Two calendar modes, solar and ganzhi, each carrying a Chinese title string.
 */
package com.example.liuyao2026

enum class ClassicCalendarMode(val title: String) {
    Solar("公历"),
    Ganzhi("干支历")
}
