/*
 * Stores a picked month branch into its state as given, without validation.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class MonthZhiSetter(
    private val monthZhi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(zhi: String) {
        monthZhi.value = zhi
    }
}
