/*
 * Applies a branch picked by tag to the year, month or hour ganzhi state, chosen by field. It then
 * clears the active field and the active day stem so the selection closes.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class GanzhiBranchSelectedHandler(private val field: ClassicGanzhiField, private val yearBranchState: MutableState<String>, private val monthBranchState: MutableState<String>, private val hourBranchState: MutableState<String>, private val activeGanzhiFieldState: MutableState<ClassicGanzhiField?>, private val activeDayStemState: MutableState<Int?>) : Function1<Int, Unit> {
    override fun invoke(tag: Int) {
        val branch = classicBranchForTag(tag)
        // Any other field value changes no branch, but the selection is still cleared below.
        when (field) {
            ClassicGanzhiField.Year -> setGanzhiYearBranch(yearBranchState, branch)
            ClassicGanzhiField.Month -> setGanzhiMonthBranch(monthBranchState, branch)
            ClassicGanzhiField.Hour -> setGanzhiHourBranch(hourBranchState, branch)
            else -> Unit
        }
        setActiveGanzhiField(activeGanzhiFieldState, null)
        setActiveDayStem(activeDayStemState, null)
    }
}
