/*
 * Handles a calendar mode chosen by its title string. It switches the mode and clears any open
 * ganzhi field and day stem selection. When the new mode is Ganzhi, it also fills the year, month,
 * day and hour ganzhi states from the typed date and time.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class CalendarModeSelectedHandler(private val calendarModeState: MutableState<ClassicCalendarMode>, private val activeGanzhiFieldState: MutableState<ClassicGanzhiField?>, private val activeDayStemState: MutableState<Int?>, private val yearText: MutableState<String>, private val monthText: MutableState<String>, private val dayText: MutableState<String>, private val hourText: MutableState<String>, private val minuteText: MutableState<String>, private val store: AppSettingsStore, private val yearBranchState: MutableState<String>, private val monthBranchState: MutableState<String>, private val dayState: MutableState<String>, private val hourBranchState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(selected: String) {
        // first throws NoSuchElementException when no ClassicCalendarMode has a title equal to
        // selected.
        val nextMode = ClassicCalendarMode.entries.first { it.title == selected }
        setCalendarMode(calendarModeState, nextMode)
        setActiveGanzhiField(activeGanzhiFieldState, null)
        setActiveDayStem(activeDayStemState, null)
        if (getCalendarMode(calendarModeState) == ClassicCalendarMode.Ganzhi) {
            // If the typed date cannot be built, the ganzhi states stay unchanged, but the mode
            // change and cleared selections still apply.
            val currentDateTime = classicHomeScreenCurrentDateTime(yearText, monthText, dayText, hourText, minuteText) ?: return
            val calculated = CalendarGanzhiService.calculate(currentDateTime, store.useExact2ForDayGanZhi)
            setGanzhiYearBranch(yearBranchState, calculated.ganzhiYear.diZhi)
            setGanzhiMonthBranch(monthBranchState, calculated.ganzhiMonth.diZhi)
            // Only the day keeps both stem and branch, joined together; the other fields store
            // just their branch.
            setGanzhiDay(dayState, calculated.ganzhiDay.tianGan + calculated.ganzhiDay.diZhi)
            setGanzhiHourBranch(hourBranchState, calculated.ganzhiHour.diZhi)
        }
    }
}
