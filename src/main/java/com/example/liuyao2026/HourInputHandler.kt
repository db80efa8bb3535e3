/*
 * Passes the typed hour text through numericText with a limit of 2 before storing it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class HourInputHandler(private val hourText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setHourText(hourText, numericText(it, 2))
    }
}
