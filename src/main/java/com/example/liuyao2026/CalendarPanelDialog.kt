/*
 * Shows a month calendar as a bottom sheet dialog, where each day cell carries ganzhi, nayin,
 * zhiXing and xiu text taken from CalendarGanzhiService.monthGrid. LiuYaoCalendarDialog owns only
 * the selected day id. The shown month comes from the caller through monthDate, and the header
 * reports month changes back through onMonthDateChange rather than changing anything itself.
 * CalendarGrid builds the month's day list, splits it into rows of seven and hands each day to
 * CalendarDayCell, which reports taps back as a day id. A cell counts as selected when the string
 * from dayId equals that day's id.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate

/**
 * Fill for the selected cell and border color for today's cell.
 */
private val calendarAccent = Color(0xFF43D0EC)

private val calendarFont = FontFamily(Font(R.font.gen_ki_min2_tc_sb))

/**
 * Turns off Android's extra font padding so stacked lines of text fit inside the fixed 74dp day
 * cells; it is passed to the texts that use calendarFont.
 */
private val calendarTextStyle = PlatformTextStyle(includeFontPadding = false)

/**
 * zhiXing values drawn in red in a cell's 建除 bar; any other value uses the cell's primary color.
 */
private val luckyZhiXing = setOf("除", "定", "执", "危", "成", "开")

/**
 * The caller must update monthDate in response to onMonthDateChange, since the dialog keeps no
 * month of its own. textScale multiplies the cell font sizes and the nayin column width, and
 * useExact2ForDayGanZhi is only passed on to the month grid.
 */
@Composable
fun LiuYaoCalendarDialog(
    monthDate: LocalDate,
    onMonthDateChange: (LocalDate) -> Unit,
    onDismiss: () -> Unit,
    useExact2ForDayGanZhi: Boolean = true,
    textScale: Float = 1f
) {
    // remember has no key, so this initial value is computed only once; without the effect below,
    // the selection would stay on the first month's day after paging.
    var selectedDayId by remember { mutableStateOf(monthDate.dayId()) }

    // Whenever monthDate changes, through paging or the today button, the selection jumps to that
    // date's day. The effect runs after composition, so the new month is first drawn with the old
    // id.
    LaunchedEffect(monthDate) {
        selectedDayId = monthDate.dayId()
    }

    // Turning off the platform default width lets the scrim and the sheet span the full window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Full-screen dimmed scrim: a tap anywhere outside the sheet dismisses the dialog, with no
        // ripple because indication is null.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.16f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The no-op clickable consumes taps on the sheet so they never reach the scrim and
            // close the dialog. Clip comes before background so the white fill gets rounded top
            // corners, and navigationBarsPadding sits outside the scroll so content never scrolls
            // under the navigation bar; anything taller than 760dp scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 760.dp)
                    .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                    .background(Color.White)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    )
                    .navigationBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 12.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                CalendarHeader(
                    monthDate = monthDate,
                    onMonthDateChange = onMonthDateChange
                )
                CalendarGrid(
                    monthDate = monthDate,
                    selectedDayId = selectedDayId,
                    onSelectedDayChange = { selectedDayId = it },
                    useExact2ForDayGanZhi = useExact2ForDayGanZhi,
                    textScale = textScale
                )
            }
        }
    }
}

@Composable
private fun CalendarHeader(
    monthDate: LocalDate,
    onMonthDateChange: (LocalDate) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // LocalDate.minusMonths keeps the day of month where it can and clamps it to the month's
        // last day otherwise, so day 31 becomes day 30 when the previous month has 30 days; the
        // selection then follows that date.
        CalendarRoundButton(text = "‹") {
            onMonthDateChange(monthDate.minusMonths(1))
        }
        Spacer(Modifier.weight(1f))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The year is zero-padded to four digits, but the month is not padded.
            Text(
                text = "%04d年%d月".format(monthDate.year, monthDate.monthValue),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = calendarFont,
                style = TextStyle(platformStyle = calendarTextStyle)
            )
            // Today button: jumps to the current system date, which moves both the shown month and
            // the selection.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(0.6.dp, Color.Black.copy(alpha = 0.12f), CircleShape)
                    .clickable { onMonthDateChange(LocalDate.now()) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "今",
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = calendarFont,
                    style = TextStyle(platformStyle = calendarTextStyle)
                )
            }
        }
        Spacer(Modifier.weight(1f))
        CalendarRoundButton(text = "›") {
            onMonthDateChange(monthDate.plusMonths(1))
        }
    }
}

@Composable
private fun CalendarRoundButton(
    text: String,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Color.White)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.Gray,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun CalendarGrid(
    monthDate: LocalDate,
    selectedDayId: String,
    onSelectedDayChange: (String) -> Unit,
    useExact2ForDayGanZhi: Boolean,
    textScale: Float
) {
    // Keyed on monthDate as a whole, so moving to another day of the same month also rebuilds the
    // grid; the third argument is fixed to true.
    val month = remember(monthDate, useExact2ForDayGanZhi) {
        CalendarGanzhiService.monthGrid(monthDate, useExact2ForDayGanZhi, true)
    }
    // Column labels run from 一 to 日; each row of seven grid entries is placed under them in order.
    val weekdays = listOf("一", "二", "三", "四", "五", "六", "日")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            weekdays.forEach { week ->
                Text(
                    text = week,
                    modifier = Modifier.weight(1f),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
        // days holds nullable entries; each chunk of seven becomes one row, and every entry gets
        // an equal weight of the row width.
        month.days.chunked(7).forEach { days ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                days.forEach { day ->
                    if (day == null) {
                        // Empty slot keeps the same 74dp height as a day cell so rows stay
                        // aligned.
                        Spacer(Modifier.weight(1f).height(74.dp))
                    } else {
                        CalendarDayCell(
                            day = day,
                            selected = selectedDayId == day.id,
                            textScale = textScale,
                            modifier = Modifier.weight(1f),
                            onClick = { onSelectedDayChange(day.id) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun CalendarDayCell(
    day: LiuYaoCalendarDay,
    selected: Boolean,
    textScale: Float,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // A day counts as special when its ganZhi begins with 甲 or it is a solar term, and both make
    // the day number bold and 1sp larger. Only 甲 days get the orange number color, and only when
    // not selected.
    val isJiaDay = day.ganZhi.startsWith("甲")
    val isSpecialDay = isJiaDay || day.isSolarTerm
    val isLucky = day.zhiXing in luckyZhiXing
    // Selected cells sit on the accent fill, so text switches to white, with secondary text at 82%
    // opacity; unselected secondary text is gray at 68%.
    val primary = if (selected) Color.White else Color.Black
    val secondary = if (selected) Color.White.copy(alpha = 0.82f) else Color.Gray.copy(alpha = 0.68f)
    // Sizes scale with textScale: at 1 the small texts are 6sp, the nayin column 12dp wide and the
    // day number 10sp (11sp on special days); at 1.5 they become 9sp, 18dp and 15sp (16sp).
    val nameSize = textScale * 6f
    val columnSize = textScale * 12f

    // Cell height is fixed at 74dp; the 16dp 建除 bar and the xiu line take their own height, and
    // the top row gets what is left through its weight. The border is always set, but it has zero
    // width and a transparent color except on today's cell.
    Column(
        modifier = modifier
            .height(74.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(if (selected) calendarAccent else Color.Transparent)
            .border(
                width = if (day.isToday) 1.dp else 0.dp,
                color = if (day.isToday) calendarAccent else Color.Transparent,
                shape = RoundedCornerShape(6.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 2.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = day.day.toString(),
                    color = if (selected) primary else if (isJiaDay) Color(0xFFE79620) else primary,
                    fontSize = (10f * textScale + if (isSpecialDay) 1f else 0f).sp,
                    fontWeight = if (isSpecialDay) FontWeight.Bold else FontWeight.SemiBold,
                    fontFamily = calendarFont,
                    maxLines = 1,
                    style = TextStyle(platformStyle = calendarTextStyle)
                )
                CalendarCellText(
                    text = day.displayText,
                    color = primary,
                    size = nameSize,
                    weight = FontWeight.Bold
                )
                CalendarCellText(
                    text = day.ganZhi,
                    color = primary,
                    size = nameSize,
                    weight = FontWeight.Bold
                )
            }
            // Narrow gray column, darker when selected, that stacks the nayin text one character
            // per line; its width follows columnSize and its height is fixed at 56dp.
            Box(
                modifier = Modifier
                    .width(columnSize.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Gray.copy(alpha = if (selected) 0.22f else 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Whitespace is dropped so each remaining character gets its own line, with no
                    // blank gaps.
                    day.dayNaYin.filterNot { it.isWhitespace() }.forEach { ch ->
                        Text(
                            text = ch.toString(),
                            color = secondary,
                            fontSize = nameSize.sp,
                            textAlign = TextAlign.Center,
                            fontFamily = calendarFont,
                            style = TextStyle(platformStyle = calendarTextStyle)
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color.Gray.copy(alpha = if (selected) 0.22f else 0.12f)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "建除:",
                color = secondary,
                fontSize = nameSize.sp,
                maxLines = 1
            )
            // Sized at 7sp times textScale, so at textScale 1 it is 7sp against 6sp for the label
            // beside it.
            Text(
                text = day.zhiXing,
                color = if (isLucky) Color.Red else primary,
                fontSize = (7f * textScale).sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
        // The xiu name turns red only when xiuLuck equals 吉; otherwise it uses the muted secondary
        // color.
        Text(
            text = day.xiuName,
            modifier = Modifier.fillMaxWidth(),
            color = if (day.xiuLuck == "吉") Color.Red else secondary,
            fontSize = nameSize.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * Draws a single centered line in the shared font with font padding removed; used for displayText
 * and ganZhi under the day number.
 */
@Composable
private fun CalendarCellText(
    text: String,
    color: Color,
    size: Float,
    weight: FontWeight
) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = color,
        fontSize = size.sp,
        fontWeight = weight,
        fontFamily = calendarFont,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = TextStyle(platformStyle = calendarTextStyle)
    )
}

/**
 * Builds the string compared with each day's id to mark the selection. Year is zero-padded to four
 * digits and month and day to two, so a month value of 3 becomes 03; matching only works if day
 * ids use the same layout.
 */
private fun LocalDate.dayId(): String {
    return "%04d-%02d-%02d".format(year, monthValue, dayOfMonth)
}
