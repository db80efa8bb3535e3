/*
 * Confirm callback that reads the shared year, month, day, hour and minute states only when it is
 * invoked, then passes them to onConfirm as one LocalDateTime.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState
import java.time.LocalDateTime

internal class SolarDateTimePickerConfirm(
    private val onConfirm: (LocalDateTime) -> Unit,
    private val year: MutableState<Int>,
    private val month: MutableState<Int>,
    private val day: MutableState<Int>,
    private val maxDay: Int,
    private val hour: MutableState<Int>,
    private val minute: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Only the upper bound is capped: day 31 with maxDay 30 becomes 30.
        val safeDay = day.value.coerceAtMost(maxDay)
        onConfirm(LocalDateTime.of(year.value, month.value, safeDay, hour.value, minute.value))
    }
}
