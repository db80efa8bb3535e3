/*
 * Stores the day ganzhi that classicGanzhiDay builds from the picked stem and branch indices. It
 * then clears the active field and the active day stem.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class GanzhiDayPickedHandler(private val dayState: MutableState<String>, private val activeGanzhiFieldState: MutableState<ClassicGanzhiField?>, private val activeDayStemState: MutableState<Int?>) : Function2<Int, Int, Unit> {
    override fun invoke(stem: Int, branch: Int) {
        setGanzhiDay(dayState, classicGanzhiDay(stem, branch))
        setActiveGanzhiField(activeGanzhiFieldState, null)
        setActiveDayStem(activeDayStemState, null)
    }
}
