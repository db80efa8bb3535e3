package com.example.liuyao2026

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime

internal fun setActiveDayStem(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

internal fun setActiveGanzhiField(state: MutableState<ClassicGanzhiField?>, value: ClassicGanzhiField?) {
    state.value = value
}

internal fun getCalendarMode(state: MutableState<ClassicCalendarMode>): ClassicCalendarMode = state.value

internal fun setCalendarMode(state: MutableState<ClassicCalendarMode>, value: ClassicCalendarMode) {
    state.value = value
}

internal fun setGanzhiYearBranch(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setGanzhiMonthBranch(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setGanzhiHourBranch(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setGanzhiDay(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setYearText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setMonthText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setDayText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setHourText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setMinuteText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setPhoneShakeMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setYaoStates(state: MutableState<List<Int>>, value: List<Int>) {
    state.value = value
}

internal fun setGeneratedYaoVisibleCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun setShowTianjiPrompt(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Keeps the digits of text, at most width of them. */
internal fun numericText(text: String, width: Int): String = text.filter { it.isDigit() }.take(width)

internal fun classicHomeScreenCurrentDateTime(
    yearText: MutableState<String>,
    monthText: MutableState<String>,
    dayText: MutableState<String>,
    hourText: MutableState<String>,
    minuteText: MutableState<String>
): LocalDateTime? = TODO()

@Composable
internal fun classicCanvasTextSize(sp: Float): TextUnit = sp.sp

@Composable
internal fun ClassicArtworkCanvas(backgroundRes: Int, content: @Composable BoxScope.() -> Unit) {
}

@Composable
internal fun ClassicRoot(settingsStore: AppSettingsStore, recordStore: DivinationRecordStore) {
}
