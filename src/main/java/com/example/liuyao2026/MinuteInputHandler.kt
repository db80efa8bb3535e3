/*
 * Passes the typed minute text through numericText with a limit of 2 before storing it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class MinuteInputHandler(private val minuteText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setMinuteText(minuteText, numericText(it, 2))
    }
}
