/*
 * Packs nine screen-state holders into a no-argument callback that calls showGanzhiPicker with
 * each of them by name. These include the day stem and branch holders tgDay and dzDay and the
 * initial-selection holder. Because the holders themselves are passed rather than their values,
 * the callee works with the state current at call time, not with values captured at construction.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class GanzhiPickerAction(
    private val autoUpdateTime: MutableState<Boolean>,
    private val isGanzhiFromSolar: MutableState<Boolean>,
    private val showingSolarPicker: MutableState<Boolean>,
    private val ganzhiPickerInitial: MutableState<GanzhiPickerSelection?>,
    private val tgDay: MutableState<String>,
    private val dzDay: MutableState<String>,
    private val showingGanzhiPicker: MutableState<Boolean>,
    private val isPhoneShakeMode: MutableState<Boolean>,
    private val phoneShakeIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        showGanzhiPicker(
            autoUpdateTime = autoUpdateTime,
            isGanzhiFromSolar = isGanzhiFromSolar,
            showingSolarPicker = showingSolarPicker,
            ganzhiPickerInitial = ganzhiPickerInitial,
            tgDay = tgDay,
            dzDay = dzDay,
            showingGanzhiPicker = showingGanzhiPicker,
            isPhoneShakeMode = isPhoneShakeMode,
            phoneShakeIndex = phoneShakeIndex
        )
    }
}
