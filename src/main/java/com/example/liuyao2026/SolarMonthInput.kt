/*
 * Parses typed month text and clamps it to 1..12, so "0" stores 1; non-numbers keep the old month.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SolarMonthInput(
    private val month: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        month.value = raw.toIntOrNull()?.coerceIn(1, 12) ?: month.value
    }
}
