/*
 * Writes each received day id into a shared Compose MutableState, replacing the previous value.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

private class CalendarPanelDaySelection(
    private val selectedDayId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(selectedId: String) {
        selectedDayId.value = selectedId
    }
}
