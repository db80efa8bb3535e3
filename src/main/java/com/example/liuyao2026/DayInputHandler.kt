/*
 * Passes the typed day text through numericText with a limit of 2 before storing it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DayInputHandler(private val dayText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setDayText(dayText, numericText(it, 2))
    }
}
