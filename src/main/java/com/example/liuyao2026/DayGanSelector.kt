/*
 * Selects a day stem by text and keeps the day branch consistent with that stem.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DayGanSelector(
    private val dayGanIndex: MutableState<Int>,
    private val dayZhi: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(gan: String) {
        // Text not found in tianGanOptions falls back to index 0 instead of storing -1.
        val nextGanIndex = tianGanOptions.indexOf(gan).takeIf { it >= 0 } ?: 0
        dayGanIndex.value = nextGanIndex
        val validDayZhis = validDayZhiOptions(nextGanIndex)
        // If the current day branch isn't allowed for the new stem, it is reset to the first
        // allowed branch.
        if (dayZhi.value !in validDayZhis) {
            dayZhi.value = validDayZhis.first()
        }
    }
}
