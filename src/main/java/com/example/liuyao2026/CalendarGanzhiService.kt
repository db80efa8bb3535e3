/*
 * Turns a date-time into ganzhi pillars, the day's xun-kong pair and a jie-term prompt. It also
 * builds time-based hexagram line states and lays out a month of calendar cells. All of this runs
 * through the lunar calendar library's Solar and Lunar objects. calculate converts the date-time
 * to a Lunar once, splits each ganzhi string into stem and branch, then passes the day pillar to
 * calculateXunKong, while monthGrid repeats a Lunar lookup per day. The object holds only fixed
 * tables and a formatter, so its calls need no particular order.
 */
package com.example.liuyao2026

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import com.nlf.calendar.util.HolidayUtil
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

object CalendarGanzhiService {
    /**
     * Minute precision only, so calculate's dateString drops seconds and parseDateString reads it
     * back with seconds at zero.
     */
    private val dtFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd/HH:mm")
    /**
     * Only these twelve jie terms produce a prompt in calculateSolarTermPrompt; any other solar
     * term yields null.
     */
    private val JIE_TERMS: Set<String> = setOf("立春","惊蛰","清明","立夏","芒种","小暑","立秋","白露","寒露","立冬","大雪","小寒")

    private val diZhi = listOf("子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥")

    /**
     * Sixty-pair cycle padded at index 0 so each pair sits at its 1-based position, which the xun
     * arithmetic in calculateXunKong relies on.
     */
    private val jiaZi: List<String> = listOf(
        "","甲子","乙丑","丙寅","丁卯","戊辰","己巳","庚午","辛未","壬申","癸酉","甲戌",
        "乙亥","丙子","丁丑","戊寅","己卯","庚辰","辛巳","壬午","癸未","甲申","乙酉",
        "丙戌","丁亥","戊子","己丑","庚寅","辛卯","壬辰","癸巳","甲午","乙未","丙申",
        "丁酉","戊戌","己亥","庚子","辛丑","壬寅","癸卯","甲辰","乙巳","丙午","丁未",
        "戊申","己酉","庚戌","辛亥","壬子","癸丑","甲寅","乙卯","丙辰","丁巳","戊午",
        "己未","庚申","辛酉","壬戌","癸亥"
    )

    fun now(useExact2ForDayGanZhi: Boolean = true): CalendarGanzhiResult {
        return calculate(LocalDateTime.now(), useExact2ForDayGanZhi)
    }

    /**
     * Year and month come from the Exact variants and the hour from timeInGanZhi; xun-kong is
     * derived from the day pillar alone.
     */
    fun calculate(dateTime: LocalDateTime, useExact2ForDayGanZhi: Boolean = true): CalendarGanzhiResult {
        val solar = Solar.fromYmdHms(
            dateTime.year,
            dateTime.monthValue,
            dateTime.dayOfMonth,
            dateTime.hour,
            dateTime.minute,
            dateTime.second
        )
        val lunar = solar.lunar

        // 日干支优先采用 Exact2 口径，但支持外层开关回退到普通 Exact。
        val dayGanZhi = if (useExact2ForDayGanZhi) lunar.dayInGanZhiExact2 else lunar.dayInGanZhiExact

        val dayText = dateTime.format(dtFormatter)

        val yearGz = splitGanzhi(lunar.yearInGanZhiExact)
        val monthGz = splitGanzhi(lunar.monthInGanZhiExact)
        val dayGz = splitGanzhi(dayGanZhi)
        val hourGz = splitGanzhi(lunar.timeInGanZhi)
        val dayXunKong = calculateXunKong(dayGz.tianGan, dayGz.diZhi)
        // The term prompt is computed from the calendar day at midnight, separately from the
        // hour-level Lunar above.
        val solarTermPrompt = calculateSolarTermPrompt(dateTime)

        return CalendarGanzhiResult(
            dateTime = dateTime,
            dateString = dayText,
            ganzhiYear = yearGz,
            ganzhiMonth = monthGz,
            ganzhiDay = dayGz,
            ganzhiHour = hourGz,
            xunKong = dayXunKong,
            solarTermPrompt = solarTermPrompt
        )
    }

    fun parseDateString(dateString: String): LocalDateTime? {
        // Returns null instead of throwing when the text does not match dtFormatter.
        return runCatching { LocalDateTime.parse(dateString, dtFormatter) }.getOrNull()
    }

    // Xun-kong (the two empty branches) of the given day ganzhi.
    fun calculateXunKong(dayTianGan: String, dayDiZhi: String): String {
        val gz = normalizeGanzhiText(dayTianGan + dayDiZhi)
        val idx = jiaZi.indexOf(gz)
        // Covers both a pair not found in the table and the padding slot.
        if (idx <= 0) return ""
        // Each xun spans ten entries: 丙寅 at 3 gives ((3-1)/10)*10+1 = 1, which is 甲子, and 甲戌 at 11
        // gives 11.
        val xunStartIndex = ((idx - 1) / 10) * 10 + 1 // 当旬甲子索引
        val xunStart = jiaZi.getOrNull(xunStartIndex) ?: return ""
        val xunStartDiZhi = xunStart.takeLast(1)
        val start = diZhi.indexOf(xunStartDiZhi)
        if (start < 0) return ""
        // These are the two branches after the ten the xun covers: from 子 (0) this yields 戌 and 亥,
        // and from 戌 (10) it wraps to 申 and 酉.
        val xk1 = diZhi[(start + 10) % diZhi.size]
        val xk2 = diZhi[(start + 11) % diZhi.size]
        return xk1 + xk2
    }

    // 按时间起卦得六爻爻态（阳=1、阴=0，动爻阳=3、阴=2），返回整体翻转后的顺序。
    fun createTimeBasedYaoStates(dateTime: LocalDateTime): List<Int> {
        val lunar = Solar.fromYmdHms(
            dateTime.year,
            dateTime.monthValue,
            dateTime.dayOfMonth,
            dateTime.hour,
            dateTime.minute,
            dateTime.second
        ).lunar

        // 农历各地支数序直接转为序号（子=1 ... 亥=12）。
        val yearBranchNo = lunar.yearZhiIndexExact + 1
        // abs keeps the month number positive when the library reports a negative month value.
        val monthNo = kotlin.math.abs(lunar.month)
        val dayNo = lunar.day
        val hourBranchNo = lunar.timeZhiIndex + 1

        // Example: branch 5, month 3 and day 15 give upper 23, which maps to 7 (艮). Adding hour
        // branch 7 gives lower 30, which maps to 6 (坎), and moving position 30 % 6 maps to 6.
        val upperRemSum = yearBranchNo + monthNo + dayNo
        val lowerRemSum = upperRemSum + hourBranchNo

        val upperIndex = normalizeBaguaIndex(upperRemSum)
        val lowerIndex = normalizeBaguaIndex(lowerRemSum)
        val movingYaoPosition = normalizeYaoPosition(lowerRemSum)

        val upperYaoStates = mapTimeBaguaYaoStates(upperIndex)
        val lowerYaoStates = mapTimeBaguaYaoStates(lowerIndex)

        // 先以下卦、后上卦自下而上拼接，再整体翻转。
        val lowerToUpperYaoStates = lowerYaoStates + upperYaoStates
        // Continuing the example, [0,1,0,0,0,1] has its sixth line changed from 1 to 3, and the
        // reversal returns [3,0,0,0,1,0], top line first.
        val lowerToUpperWithMovingYao = lowerToUpperYaoStates.mapIndexed { index, yaoState ->
            val position = index + 1
            if (position == movingYaoPosition) {
                if (yaoState == 1) 3 else 2
            } else {
                yaoState
            }
        }
        return lowerToUpperWithMovingYao.reversed()
    }

    /**
     * Maps a positive sum into 1..8, with multiples of 8 becoming 8 instead of 0.
     */
    private fun normalizeBaguaIndex(remainder: Int): Int {
        return if (remainder % 8 == 0) 8 else remainder % 8
    }

    /**
     * Maps a positive sum into 1..6, so a multiple of 6 marks the top line.
     */
    private fun normalizeYaoPosition(remainder: Int): Int {
        return if (remainder % 6 == 0) 6 else remainder % 6
    }

    /**
     * Each list is bottom line first, matching the lower-then-upper concatenation in
     * createTimeBasedYaoStates.
     */
    private fun mapTimeBaguaYaoStates(baguaIndex: Int): List<Int> {
        return when (baguaIndex) {
            1 -> listOf(1, 1, 1) // 乾
            2 -> listOf(1, 1, 0) // 兑
            3 -> listOf(1, 0, 1) // 离
            4 -> listOf(1, 0, 0) // 震
            5 -> listOf(0, 1, 1) // 巽
            6 -> listOf(0, 1, 0) // 坎
            7 -> listOf(0, 0, 1) // 艮
            else -> listOf(0, 0, 0) // 坤（8或兜底）
        }
    }

    /**
     * Returns week rows as one flat list: nulls pad before the 1st and after the last day, so the
     * size is a multiple of 7.
     */
    fun monthGrid(date: LocalDate, useExact2ForDayGanZhi: Boolean = true, mondayStart: Boolean = true): LiuYaoCalendarMonth {
        val ym = YearMonth.of(date.year, date.monthValue)
        val firstDay = ym.atDay(1)
        // dayOfWeek runs from Monday=1 to Sunday=7. A month starting on Wednesday gets 2 blanks
        // with Monday start and 3 with Sunday start, and a Sunday 1st gets 0 in the Sunday layout.
        val leadingBlankCount = if (mondayStart) {
            firstDay.dayOfWeek.value - 1
        } else {
            firstDay.dayOfWeek.value % 7
        }

        val days = mutableListOf<LiuYaoCalendarDay?>()
        repeat(leadingBlankCount) { days.add(null) }

        for (day in 1..ym.lengthOfMonth()) {
            val solarDate = ym.atDay(day)
            // Each day is evaluated at 00:00, so its ganzhi reflects midnight rather than the
            // current hour.
            val solar = Solar.fromYmdHms(ym.year, ym.monthValue, day, 0, 0, 0)
            val lunar = solar.lunar
            val dayGanZhi = if (useExact2ForDayGanZhi) lunar.dayInGanZhiExact2 else lunar.dayInGanZhiExact
            val monthGanZhi = lunar.monthInGanZhiExact
            val monthZhi = normalizeGanzhiText(monthGanZhi).takeLast(1)  // 月支
            val dayNaYin = normalizeGanzhiText(lunar.dayNaYin)
            val zhiXing = normalizeGanzhiText(lunar.zhiXing)
            val xiuName = normalizeGanzhiText(lunar.xiu + lunar.zheng + lunar.animal)
            val xiuLuck = normalizeGanzhiText(lunar.xiuLuck)
            val holiday = HolidayUtil.getHoliday(ym.year, ym.monthValue, day)?.name
            val festival = lunar.festivals.firstOrNull()
            val otherFestival = lunar.otherFestivals.firstOrNull()
            val solarTerm = lunar.jieQi?.takeIf { it.isNotBlank() }
            val firstDayOfMonthLabel = if (day == 1) "${lunar.monthInChinese}月" else lunar.dayInChinese

            // A solar term wins over a holiday, then a lunar festival, then another festival;
            // otherwise the cell shows the lunar day name, or the lunar month name on the 1st.
            val cellText = when {
                solarTerm != null -> solarTerm
                holiday != null -> holiday
                festival != null -> festival
                otherFestival != null -> otherFestival
                else -> firstDayOfMonthLabel
            }
            // isToday is fixed when the grid is built.
            days.add(
                LiuYaoCalendarDay(
                    id = "%04d-%02d-%02d".format(Locale.CHINA, ym.year, ym.monthValue, day),
                    date = solarDate,
                    day = day,
                    displayText = normalizeGanzhiText(cellText),
                    ganZhi = normalizeGanzhiText(dayGanZhi),
                    monthZhi = monthZhi,
                    dayNaYin = normalizeGanzhiText(dayNaYin),
                    zhiXing = normalizeGanzhiText(zhiXing),
                    naYinWuXing = dayNaYin.takeLast(1),
                    xiuName = normalizeGanzhiText(xiuName),
                    xiuLuck = normalizeGanzhiText(xiuLuck),
                    isToday = solarDate == LocalDate.now(),
                    isCurrentMonth = true,
                    isSolarTerm = solarTerm != null
                )
            )
        }

        // For example, 2 blanks plus 30 days gives 32, remainder 4, so 3 trailing nulls make 35.
        val remainder = days.size % 7
        if (remainder != 0) {
            repeat(7 - remainder) { days.add(null) }
        }

        return LiuYaoCalendarMonth(ym.year, ym.monthValue, days)
    }

    private fun calculateSolarTermPrompt(dateTime: LocalDateTime): String? {
        val solar = Solar.fromYmdHms(dateTime.year, dateTime.monthValue, dateTime.dayOfMonth, 0, 0, 0)
        val lunar = solar.lunar
        val term = lunar.jieQi
        // Null for non-jie days, including days with no term at all.
        if (term.isNullOrEmpty() || term !in JIE_TERMS) return null
        // Falls back to a generic prompt when the table has no entry; otherwise the term's hour
        // and minute are printed zero-padded.
        val termSolar = lunar.jieQiTable[term] ?: return "今日交${term}令"
        return "今日%02d时%02d分%s".format(Locale.CHINA, termSolar.hour, termSolar.minute, term)
    }

    /**
     * The first character becomes tianGan and the second diZhi. Text under two characters goes
     * wholly into diZhi with an empty tianGan, and characters past the second are dropped.
     */
    private fun splitGanzhi(s: String): GanzhiInfo {
        val text = normalizeGanzhiText(s)
        return if (text.length < 2) {
            GanzhiInfo(tianGan = "", diZhi = text)
        } else {
            GanzhiInfo(tianGan = text.substring(0, 1), diZhi = text.substring(1, 2))
        }
    }

    /**
     * Replaces one escaped character with 丑, so branch text taken from the library matches the
     * diZhi and jiaZi entries.
     */
    private fun normalizeGanzhiText(text: String): String {
        return text.replace('\u9181', '丑')
    }
}
