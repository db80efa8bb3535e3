/*
 * Closes any open selection by setting both the active ganzhi field and the active day stem to
 * null.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ClearActiveSelectionAction(private val activeGanzhiFieldState: MutableState<ClassicGanzhiField?>, private val activeDayStemState: MutableState<Int?>) : Function0<Unit> {
    override fun invoke() {
        setActiveGanzhiField(activeGanzhiFieldState, null)
        setActiveDayStem(activeDayStemState, null)
    }
}
