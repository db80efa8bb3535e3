/*
 * Parses typed text into the hour state, clamped to 0..23: "25" gives 23, and unparsable text
 * keeps the old hour.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SolarDateTimePickerHourInput(
    private val hour: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(next: String) {
        hour.value = next.toIntOrNull()?.coerceIn(0, 23) ?: hour.value
    }
}
