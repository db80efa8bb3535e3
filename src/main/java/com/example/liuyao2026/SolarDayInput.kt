/*
 * Parses typed day text and clamps it to 1..maxDay, so "45" with maxDay 30 stores 30; text that
 * isn't a number keeps the old day.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SolarDayInput(
    private val day: MutableState<Int>,
    private val maxDay: Int,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        day.value = raw.toIntOrNull()?.coerceIn(1, maxDay) ?: day.value
    }
}
