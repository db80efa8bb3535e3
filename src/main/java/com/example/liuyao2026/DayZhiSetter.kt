/*
 * Stores a picked day branch into its state as given, without checking it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DayZhiSetter(
    private val dayZhi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(zhi: String) {
        dayZhi.value = zhi
    }
}
