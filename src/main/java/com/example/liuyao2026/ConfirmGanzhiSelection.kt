/*
 * Builds a GanzhiPickerSelection from the picker's current year, month, day and hour states and
 * passes it to the confirm callback when invoked.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ConfirmGanzhiSelection(
    private val onConfirm: (GanzhiPickerSelection) -> Unit,
    private val yearZhi: MutableState<String>,
    private val monthZhi: MutableState<String>,
    private val dayGanIndex: MutableState<Int>,
    private val dayZhi: MutableState<String>,
    private val hourZhi: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // dayGanIndex must be a valid index into tianGanOptions, because the day stem is kept as
        // an index and only turned back into its text here.
        onConfirm(
            GanzhiPickerSelection(
                yearZhi.value,
                monthZhi.value,
                tianGanOptions[dayGanIndex.value],
                dayZhi.value,
                hourZhi.value,
            ),
        )
    }
}
