package com.example.liuyao2026

import android.content.Context
import android.os.Vibrator
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import java.time.LocalDateTime

internal val tianGanOptions = listOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")

internal fun validDayZhiOptions(ganIndex: Int): List<String> = TODO()

internal fun setDetails(detailsState: MutableState<String>, value: String) {
    detailsState.value = value
}

internal fun resolveArrangeMethod(position: Offset, buttonSize: IntSize): ArrangeMethod = TODO()

internal fun showDateTimePicker(
    autoUpdateTime: MutableState<Boolean>,
    showingGanzhiPicker: MutableState<Boolean>,
    solarPickerInitial: MutableState<LocalDateTime?>,
    selectedDateTime: MutableState<LocalDateTime>,
    showingSolarPicker: MutableState<Boolean>,
    isPhoneShakeMode: MutableState<Boolean>,
    phoneShakeIndex: MutableState<Int>
) {
    TODO()
}

internal fun showGanzhiPicker(
    autoUpdateTime: MutableState<Boolean>,
    isGanzhiFromSolar: MutableState<Boolean>,
    showingSolarPicker: MutableState<Boolean>,
    ganzhiPickerInitial: MutableState<GanzhiPickerSelection?>,
    tgDay: MutableState<String>,
    dzDay: MutableState<String>,
    showingGanzhiPicker: MutableState<Boolean>,
    isPhoneShakeMode: MutableState<Boolean>,
    phoneShakeIndex: MutableState<Int>
) {
    TODO()
}

internal fun handlePhoneShake(
    isPhoneShakeMode: MutableState<Boolean>,
    phoneShakeIndex: MutableState<Int>,
    yaoStates: MutableState<List<Int>>,
    yaoConfirmed: MutableState<List<Boolean>>,
    vibrator: Vibrator?,
    activeToast: MutableState<Toast?>,
    context: Context
) {
    TODO()
}

@Composable
internal fun DivinationScreen(
    category: DivinationData?,
    onConfirm: (DivinationData) -> Unit,
    onInputFocusChange: (Boolean) -> Unit,
    onCategoryChange: (String) -> Unit,
    availableCategories: List<String>,
    showYongShenSelector: Boolean,
    useExact2ForDayGanZhi: Boolean,
) {
}
