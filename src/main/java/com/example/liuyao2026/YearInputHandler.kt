/*
 * Passes the typed year text through numericText with a limit of 4 before storing it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class YearInputHandler(private val yearText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setYearText(yearText, numericText(it, 4))
    }
}
