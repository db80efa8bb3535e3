/*
 * Parses typed year text and clamps it to 1900..2300; text that isn't an integer keeps the current
 * year.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SolarYearInput(
    private val year: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        year.value = raw.toIntOrNull()?.coerceIn(1900, 2300) ?: year.value
    }
}
