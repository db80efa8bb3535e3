/*
 * Stores a picked hour branch into its state as given, without checking it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class HourZhiSetter(
    private val hourZhi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(zhi: String) {
        hourZhi.value = zhi
    }
}
