/*
 * Parses typed text into the minute state, clamped to 0..59: "75" gives 59, and unparsable text
 * keeps the old minute.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SolarDateTimePickerMinuteInput(
    private val minute: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(next: String) {
        minute.value = next.toIntOrNull()?.coerceIn(0, 59) ?: minute.value
    }
}
