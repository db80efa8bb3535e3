/*
 * Checks CalendarGanzhiService against known calendar dates. The cases are: the four pillars, the
 * void pair of the day's decade, the solar-term prompt, casting by lunar time, and the month grid
 * the calendar page draws. The expected values are fixed, so any change to where a term or day
 * boundary falls will show up here.
 */
package com.example.liuyao2026

import java.time.LocalDate
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CalendarGanzhiServiceTest {
    /**
     * Joins the stem and the branch so that each pillar can be compared as a single string such as
     * "甲辰".
     */
    private fun gz(g: GanzhiInfo) = g.tianGan + g.diZhi

    @Test
    fun calculatesTheGanzhiOfARealDate() {
        // Spring Festival 2024, noon.
        val r = CalendarGanzhiService.calculate(LocalDateTime.of(2024, 2, 10, 12, 0))
        // The date string is zero-padded in the form year/month/day/hour:minute.
        assertEquals("2024/02/10/12:00", r.dateString)
        // The order is year, month, day, hour.
        assertEquals(listOf("甲辰", "丙寅", "甲辰", "庚午"), listOf(r.ganzhiYear, r.ganzhiMonth, r.ganzhiDay, r.ganzhiHour).map(::gz))
        // The day 甲辰 belongs to the decade whose empty branches are 寅卯.
        assertEquals("寅卯", r.xunKong)
        // No solar term falls on this day, so there is no prompt.
        assertNull(r.solarTermPrompt)
    }

    @Test
    fun yearAndMonthTurnAtTheExactTermAndTheDayAtTheLateRatHourBySwitch() {
        // 立春 2024 fell at 16:26:53 on 4 February: the morning is still 癸卯年 乙丑月.
        val r = CalendarGanzhiService.calculate(LocalDateTime.of(2024, 2, 4, 10, 0))
        assertEquals(listOf("癸卯", "乙丑", "戊戌", "丁巳"), listOf(r.ganzhiYear, r.ganzhiMonth, r.ganzhiDay, r.ganzhiHour).map(::gz))
        assertEquals("辰巳", r.xunKong)
        // On the day of a term, the prompt gives the hour and minute the term starts.
        assertEquals("今日16时26分立春", r.solarTermPrompt)
        // 2024-02-19 is 癸丑; at 23:30 the plain Exact mode already counts 甲寅, whose void is 子丑.
        val late = LocalDateTime.of(2024, 2, 19, 23, 30)
        // Without the second argument, the day stays 癸丑 at 23:30. Passing false makes 23:00 start
        // the next day.
        assertEquals("癸丑寅卯", CalendarGanzhiService.calculate(late).let { gz(it.ganzhiDay) + it.xunKong })
        assertEquals("甲寅子丑", CalendarGanzhiService.calculate(late, false).let { gz(it.ganzhiDay) + it.xunKong })
    }

    @Test
    fun castsLinesFromTheLunarDateAndHour() {
        // 甲辰年 正月初一 午时: upper 5+1+1=7 艮, lower 14 -> 坎, line 2 moves.
        assertEquals(listOf(1, 0, 0, 0, 3, 0), CalendarGanzhiService.createTimeBasedYaoStates(LocalDateTime.of(2024, 2, 10, 12, 0)))
        // 癸卯年 闰二月十一 午时: upper 4+2+11=17 乾, lower 24 -> 8 坤, moving 24 -> line 6.
        assertEquals(listOf(3, 1, 1, 0, 0, 0), CalendarGanzhiService.createTimeBasedYaoStates(LocalDateTime.of(2023, 4, 1, 12, 0)))
    }

    @Test
    fun xunKongFollowsTheDecadeOfTheDay() {
        // 丙寅 lies in the 甲子 decade, which skips 戌 and 亥.
        assertEquals("戌亥", CalendarGanzhiService.calculateXunKong("丙", "寅"))
        assertEquals("申酉", CalendarGanzhiService.calculateXunKong("甲", "戌"))
        // 癸亥 is the last day of the 甲寅 decade, so the empty pair is 子丑.
        assertEquals("子丑", CalendarGanzhiService.calculateXunKong("癸", "亥"))
        // 甲 is a yang stem and 丑 a yin branch, so the pair can never occur and the result is
        // empty.
        assertEquals("", CalendarGanzhiService.calculateXunKong("甲", "丑"))
    }

    @Test
    fun monthGridPadsWholeWeeksAndFillsEachDay() {
        // The default grid starts weeks on Monday.
        val grid = CalendarGanzhiService.monthGrid(LocalDate.of(2024, 2, 1))
        // 1 February 2024 was a Thursday: three blanks, 29 days, three more to make five weeks.
        assertEquals(35, grid.days.size)
        assertEquals(listOf(null, null, null), grid.days.take(3))
        assertEquals(listOf(null, null, null), grid.days.takeLast(3))
        assertEquals("腊月", grid.days[3]!!.displayText)
        // Cell 6 is 4 February. The name of the term replaces the normal day label there, and
        // isSolarTerm is set.
        val lichun = grid.days[6]!!
        assertEquals(listOf("立春", "戊戌", "true"), listOf(lichun.displayText, lichun.ganZhi, lichun.isSolarTerm.toString()))
        // Cell 12 is 10 February, where the festival name takes the place of the day label.
        val festival = grid.days[12]!!
        assertEquals(LocalDate.of(2024, 2, 10), festival.date)
        assertEquals(listOf("春节", "甲辰", "寅", "覆灯火", "火", "满"), with(festival) { listOf(displayText, ganZhi, monthZhi, dayNaYin, naYinWuXing, zhiXing) })
        assertEquals(3, festival.xiuName.length)
        // If weeks start on Sunday, a Thursday falls at index 4, so the first day moves one cell
        // to the right.
        assertEquals(4, CalendarGanzhiService.monthGrid(LocalDate.of(2024, 2, 1), mondayStart = false).days.indexOfFirst { it != null })
    }
}
