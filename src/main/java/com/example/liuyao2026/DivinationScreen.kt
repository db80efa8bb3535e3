package com.example.liuyao2026

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import java.time.LocalDateTime

internal val tianGanOptions = listOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")

internal val diZhiOptions = listOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

/** The branches that pair with stem ganIndex in the sixty cycle: those of the same parity. */
internal fun validDayZhiOptions(ganIndex: Int): List<String> = diZhiOptions.filterIndexed { index, _ -> index % 2 == ganIndex % 2 }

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
    val index = phoneShakeIndex.value
    if (index !in 0..5) {
        isPhoneShakeMode.value = false
        return
    }
    // Lines are tossed from the bottom up, and yaoStates is top first, so toss 1 fills index 5.
    val position = 5 - index
    yaoStates.value = yaoStates.value.toMutableList().also { it[position] = randomClassicYaoState() }
    yaoConfirmed.value = yaoConfirmed.value.toMutableList().also { it[position] = true }
    phoneShakeIndex.value = index + 1
    vibrator?.vibrate(VibrationEffect.createOneShot(80L, VibrationEffect.DEFAULT_AMPLITUDE))
    val finished = index == 5
    if (finished) isPhoneShakeMode.value = false
    activeToast.value?.cancel()
    activeToast.value = Toast.makeText(context, if (finished) "六爻已成" else "第${index + 1}爻已成", Toast.LENGTH_SHORT).also { it.show() }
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
