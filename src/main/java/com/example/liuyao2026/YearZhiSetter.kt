/*
 * Stores a picked year branch into its state as given, without checking it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class YearZhiSetter(
    private val yearZhi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(zhi: String) {
        yearZhi.value = zhi
    }
}
