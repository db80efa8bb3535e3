/*
 * Passes the typed month text through numericText with a limit of 2 before storing it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class MonthInputHandler(private val monthText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setMonthText(monthText, numericText(it, 2))
    }
}
