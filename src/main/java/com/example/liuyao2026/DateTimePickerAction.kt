/*
 * Packs seven screen-state holders into a no-argument callback that calls showDateTimePicker with
 * each of them by name. Because the holders themselves are passed rather than their values, the
 * callee works with whatever state exists when the action runs, not with values captured when the
 * action was built.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState
import java.time.LocalDateTime

internal class DateTimePickerAction(
    private val autoUpdateTime: MutableState<Boolean>,
    private val showingGanzhiPicker: MutableState<Boolean>,
    private val solarPickerInitial: MutableState<LocalDateTime?>,
    private val selectedDateTime: MutableState<LocalDateTime>,
    private val showingSolarPicker: MutableState<Boolean>,
    private val isPhoneShakeMode: MutableState<Boolean>,
    private val phoneShakeIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        showDateTimePicker(
            autoUpdateTime = autoUpdateTime,
            showingGanzhiPicker = showingGanzhiPicker,
            solarPickerInitial = solarPickerInitial,
            selectedDateTime = selectedDateTime,
            showingSolarPicker = showingSolarPicker,
            isPhoneShakeMode = isPhoneShakeMode,
            phoneShakeIndex = phoneShakeIndex
        )
    }
}
