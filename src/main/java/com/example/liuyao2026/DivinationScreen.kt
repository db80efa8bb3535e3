package com.example.liuyao2026

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import kotlinx.coroutines.delay

internal val tianGanOptions = listOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")

internal val diZhiOptions = listOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

/** The branches that pair with stem ganIndex in the sixty cycle: those of the same parity. */
internal fun validDayZhiOptions(ganIndex: Int): List<String> = diZhiOptions.filterIndexed { index, _ -> index % 2 == ganIndex % 2 }

internal fun setDetails(detailsState: MutableState<String>, value: String) {
    detailsState.value = value
}

/**
 * The button is split into four bands, left to right in ArrangeMethod's order; a finger past
 * either edge keeps the outer band.
 */
internal fun resolveArrangeMethod(position: Offset, buttonSize: IntSize): ArrangeMethod =
    ArrangeMethod.entries[(position.x / buttonSize.width.coerceAtLeast(1) * 4).toInt().coerceIn(0, 3)]

internal fun showDateTimePicker(
    autoUpdateTime: MutableState<Boolean>,
    showingGanzhiPicker: MutableState<Boolean>,
    solarPickerInitial: MutableState<LocalDateTime?>,
    selectedDateTime: MutableState<LocalDateTime>,
    showingSolarPicker: MutableState<Boolean>,
    isPhoneShakeMode: MutableState<Boolean>,
    phoneShakeIndex: MutableState<Int>
) {
    // The clock stops, so the time shown is the one the picker opens on and keeps after it.
    autoUpdateTime.value = false
    isPhoneShakeMode.value = false
    phoneShakeIndex.value = 0
    showingGanzhiPicker.value = false
    solarPickerInitial.value = selectedDateTime.value
    showingSolarPicker.value = true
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
    autoUpdateTime.value = false
    isPhoneShakeMode.value = false
    phoneShakeIndex.value = 0
    showingSolarPicker.value = false
    // Opens on the day shown; the other branches are those picked last, 子 while the ganzhi
    // still comes from the solar time.
    val last = ganzhiPickerInitial.value?.takeUnless { isGanzhiFromSolar.value }
    ganzhiPickerInitial.value = GanzhiPickerSelection(last?.yearZhi ?: "子", last?.monthZhi ?: "子", tgDay.value, dzDay.value, last?.hourZhi ?: "子")
    showingGanzhiPicker.value = true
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

private val yaoLabels = listOf("上爻", "五爻", "四爻", "三爻", "二爻", "初爻")

private val arrangeMethodLabels = listOf("摇卦", "天机", "时间", "重置")

/** Registers PhoneShakeListener with the accelerometer while shake mode is on; both home screens use it. */
@Composable
internal fun PhoneShakeEffect(
    isPhoneShakeMode: MutableState<Boolean>,
    phoneShakeIndex: MutableState<Int>,
    yaoStates: MutableState<List<Int>>,
    yaoConfirmed: MutableState<List<Boolean>>
) {
    val context = LocalContext.current
    val lastShakeAt = remember { mutableStateOf(0L) }
    val activeToast = remember { mutableStateOf<Toast?>(null) }
    DisposableEffect(isPhoneShakeMode.value) {
        if (!isPhoneShakeMode.value) return@DisposableEffect EmptyDisposable()
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val listener = PhoneShakeListener(
            isPhoneShakeMode, lastShakeAt, phoneShakeIndex, yaoStates, yaoConfirmed,
            context.getSystemService(Vibrator::class.java), activeToast, context
        )
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        PhoneShakeDisposable(sensorManager, listener)
    }
}

@Composable
internal fun DivinationScreen(
    initialData: DivinationData?,
    onConfirm: (DivinationData) -> Unit,
    onInputFocusChange: (Boolean) -> Unit,
    onCategoryChange: (String) -> Unit,
    availableCategories: List<String>,
    showYongShenSelector: Boolean,
    useExact2ForDayGanZhi: Boolean,
) {
    val colors = LocalLiuYaoThemeColors.current
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val gender = remember { mutableStateOf(initialData?.gender ?: "男") }
    val questionCategory = remember { mutableStateOf(initialData?.questionCategory ?: availableCategories.first()) }
    val categoryMenuExpanded = remember { mutableStateOf(false) }
    val details = remember { mutableStateOf(initialData?.questionDetails ?: "") }
    val autoUpdateTime = remember { mutableStateOf(true) }
    val selectedDateTime = remember { mutableStateOf(LocalDateTime.now().withSecond(0).withNano(0)) }
    val isGanzhiFromSolar = remember { mutableStateOf(true) }
    val tgDay = remember { mutableStateOf("") }
    val dzDay = remember { mutableStateOf("") }
    val showingSolarPicker = remember { mutableStateOf(false) }
    val showingGanzhiPicker = remember { mutableStateOf(false) }
    val solarPickerInitial = remember { mutableStateOf<LocalDateTime?>(null) }
    val ganzhiPickerInitial = remember { mutableStateOf<GanzhiPickerSelection?>(null) }
    val calendarMonth = remember { mutableStateOf<LocalDate?>(null) }
    val yaoStates = remember { mutableStateOf(classicResetYaoStates()) }
    val yaoConfirmed = remember { mutableStateOf(List(6) { false }) }
    val isPhoneShakeMode = remember { mutableStateOf(false) }
    val phoneShakeIndex = remember { mutableStateOf(0) }
    val buttonSize = remember { mutableStateOf(IntSize.Zero) }
    val hoveredMethod = remember { mutableStateOf<ArrangeMethod?>(null) }

    // The store's chosen category starts as the one shown here; later changes go through CategorySelected.
    LaunchedEffect(Unit) { onCategoryChange(questionCategory.value) }
    DisposableEffect(Unit) { InputFocusDisposable(onInputFocusChange) }
    LaunchedEffect(autoUpdateTime.value) {
        while (autoUpdateTime.value) {
            selectedDateTime.value = LocalDateTime.now().withSecond(0).withNano(0)
            delay(1000L)
        }
    }
    PhoneShakeEffect(isPhoneShakeMode, phoneShakeIndex, yaoStates, yaoConfirmed)

    val solar = remember(selectedDateTime.value, useExact2ForDayGanZhi) {
        CalendarGanzhiService.calculate(selectedDateTime.value, useExact2ForDayGanZhi)
    }
    // While the ganzhi follows the solar time, the day kept for the ganzhi picker follows it too.
    LaunchedEffect(solar, isGanzhiFromSolar.value) {
        if (isGanzhiFromSolar.value) {
            tgDay.value = solar.ganzhiDay.tianGan
            dzDay.value = solar.ganzhiDay.diZhi
        }
    }
    val picked = ganzhiPickerInitial.value?.takeUnless { isGanzhiFromSolar.value }
    val ganzhi = if (picked == null) {
        listOf(solar.ganzhiYear, solar.ganzhiMonth, solar.ganzhiDay, solar.ganzhiHour)
    } else {
        listOf(GanzhiInfo("", picked.yearZhi), GanzhiInfo("", picked.monthZhi), GanzhiInfo(tgDay.value, dzDay.value), GanzhiInfo("", picked.hourZhi))
    }
    val xunKong = if (picked == null) solar.xunKong else CalendarGanzhiService.calculateXunKong(tgDay.value, dzDay.value)
    val data = DivinationData(
        gender = gender.value,
        questionCategory = questionCategory.value,
        questionDetails = details.value,
        dateString = solar.dateString,
        ganzhiYear = ganzhi[0],
        ganzhiMonth = ganzhi[1],
        ganzhiDay = ganzhi[2],
        ganzhiHour = ganzhi[3],
        xunKong = xunKong,
        solarTermPrompt = solar.solarTermPrompt.takeIf { picked == null },
        yaoStates = yaoStates.value,
        isGanzhiFromSolar = picked == null
    )
    val arrange by rememberUpdatedState { onConfirm(data) }

    fun changeYao(index: Int, change: (Int) -> Int) {
        yaoStates.value = yaoStates.value.toMutableList().also { it[index] = change(it[index]) }
        yaoConfirmed.value = yaoConfirmed.value.toMutableList().also { it[index] = true }
    }

    fun applyArrangeMethod(method: ArrangeMethod) {
        hoveredMethod.value = null
        val cast = method == ArrangeMethod.Tianji || method == ArrangeMethod.Time
        isPhoneShakeMode.value = method == ArrangeMethod.Manual
        phoneShakeIndex.value = 0
        yaoStates.value = when (method) {
            ArrangeMethod.Tianji -> classicTianjiYaoStates()
            ArrangeMethod.Time -> CalendarGanzhiService.createTimeBasedYaoStates(selectedDateTime.value)
            else -> classicResetYaoStates()
        }
        yaoConfirmed.value = List(6) { cast }
    }

    val buttonColors = ButtonDefaults.textButtonColors(contentColor = colors.accent)
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("性别", color = colors.mutedText, fontFamily = homeFontSB)
            TextButton(onClick = GenderToggle(gender), colors = buttonColors) { GenderAndCategoryItemLabel(gender.value)() }
            Spacer(Modifier.width(16.dp))
            Text("类别", color = colors.mutedText, fontFamily = homeFontSB)
            Box {
                TextButton(onClick = OpenCategoryMenu(categoryMenuExpanded), colors = buttonColors) {
                    GenderAndCategoryItemLabel(questionCategory.value)()
                }
                DropdownMenu(expanded = categoryMenuExpanded.value, onDismissRequest = CloseCategoryMenu(categoryMenuExpanded)) {
                    val onCategorySelected = CategorySelected(questionCategory, onCategoryChange, categoryMenuExpanded)
                    availableCategories.forEach { item ->
                        DropdownMenuItem(text = { GenderAndCategoryItemLabel(item)() }, onClick = CategorySelectAction(onCategorySelected, item))
                    }
                }
            }
        }
        OutlinedTextField(
            value = details.value,
            onValueChange = DetailsInputHandler(details),
            label = { Text("所问之事", fontFamily = homeFontSB) },
            modifier = Modifier.fillMaxWidth().onFocusChanged { onInputFocusChange(it.isFocused) },
            maxLines = 4
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            AndroidView(
                factory = CalendarTextViewFactory,
                modifier = Modifier.weight(1f),
                update = {
                    it.text = solar.dateString
                    it.setTextColor(colors.primaryText.toArgb())
                    it.setOnClickListener(DateClickListener { calendarMonth.value = selectedDateTime.value.toLocalDate() })
                }
            )
            TextButton(
                onClick = DateTimePickerAction(autoUpdateTime, showingGanzhiPicker, solarPickerInitial, selectedDateTime, showingSolarPicker, isPhoneShakeMode, phoneShakeIndex),
                colors = buttonColors
            ) { Text("公历", fontFamily = homeFontSB) }
            TextButton(
                onClick = GanzhiPickerAction(autoUpdateTime, isGanzhiFromSolar, showingSolarPicker, ganzhiPickerInitial, tgDay, dzDay, showingGanzhiPicker, isPhoneShakeMode, phoneShakeIndex),
                colors = buttonColors
            ) { Text("干支", fontFamily = homeFontSB) }
        }
        Text(
            ganzhi.zip(listOf("年", "月", "日", "时")).joinToString("  ") { (g, unit) -> g.tianGan + g.diZhi + unit } + "  旬空 " + xunKong,
            color = colors.secondaryText,
            fontFamily = homeFontSB
        )
        data.solarTermPrompt?.let { Text(it, color = colors.accent, fontFamily = homeFontSB) }
        yaoStates.value.forEachIndexed { index, state ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    modifier = Modifier.weight(1f).height(40.dp).pointerInput(Unit) {
                        detectTapGestures(
                            onTap = YaoLineTap { changeYao(index, ::toggleClassicYinYang) },
                            onLongPress = YaoLineLongPress { changeYao(index, ::toggleClassicMoving) }
                        )
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(yaoLabels[index], color = colors.mutedText, fontFamily = homeFontSB, modifier = Modifier.width(48.dp))
                    val lineColor = if (state >= 2) colors.accent else colors.primaryText
                    Row(
                        modifier = Modifier.weight(1f).fillMaxHeight()
                            .then(if (yaoConfirmed.value[index]) Modifier else Modifier.drawBehind(YaoLineDashedBorder))
                            .padding(horizontal = 12.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        repeat(if (state % 2 == 1) 1 else 2) { Box(Modifier.weight(1f).fillMaxHeight().background(lineColor)) }
                    }
                    Text(if (state == 3) "○" else if (state == 2) "×" else "", color = colors.accent, modifier = Modifier.width(28.dp), textAlign = TextAlign.Center)
                }
                if (showYongShenSelector) {
                    Checkbox(
                        checked = state >= 2,
                        onCheckedChange = { changeYao(index, ::toggleClassicMoving) },
                        colors = CheckboxDefaults.colors(checkedColor = colors.accent)
                    )
                }
            }
        }
        if (isPhoneShakeMode.value) {
            Text("请摇动手机，起第${phoneShakeIndex.value + 1}爻（自下而上）", color = colors.accent, fontFamily = homeFontSB)
        }
        // A tap arranges; a long press offers the four ways to cast, picked by where the finger
        // is let go.
        Box(
            modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(26.dp)).background(colors.accent)
                .onSizeChanged { buttonSize.value = it }
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        arrangeGesture(
                            onArrange = { arrange() },
                            onLongPressStart = { haptic.performHapticFeedback(HapticFeedbackType.LongPress) },
                            buttonSize = buttonSize,
                            onMethodHover = { hoveredMethod.value = it },
                            onMethodSelected = ::applyArrangeMethod
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            val hovered = hoveredMethod.value
            if (hovered == null) {
                Text("排盘", Modifier.fillMaxWidth(), color = Color.White, fontFamily = homeFontSB, fontSize = 18.sp, textAlign = TextAlign.Center)
            } else {
                Row(Modifier.fillMaxSize()) {
                    ArrangeMethod.entries.forEach { method ->
                        Box(
                            Modifier.weight(1f).fillMaxHeight().background(if (method == hovered) colors.surface else Color.Transparent),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(arrangeMethodLabels[method.ordinal], color = if (method == hovered) colors.accent else Color.White, fontFamily = homeFontSB)
                        }
                    }
                }
            }
        }
    }

    if (showingSolarPicker.value) {
        SolarDateTimePickerDialog(
            initial = solarPickerInitial.value ?: selectedDateTime.value,
            onConfirm = {
                selectedDateTime.value = it
                isGanzhiFromSolar.value = true
                showingSolarPicker.value = false
            },
            onDismiss = { showingSolarPicker.value = false }
        )
    }
    ganzhiPickerInitial.value?.takeIf { showingGanzhiPicker.value }?.let { initial ->
        GanzhiPickerDialog(
            initial = initial,
            onConfirm = {
                ganzhiPickerInitial.value = it
                tgDay.value = it.dayGan
                dzDay.value = it.dayZhi
                isGanzhiFromSolar.value = false
                showingGanzhiPicker.value = false
            },
            onDismiss = { showingGanzhiPicker.value = false }
        )
    }
    calendarMonth.value?.let {
        LiuYaoCalendarDialog(
            monthDate = it,
            onMonthDateChange = { date -> calendarMonth.value = date },
            onDismiss = { calendarMonth.value = null },
            useExact2ForDayGanZhi = useExact2ForDayGanZhi
        )
    }
}

/** One labelled wheel of the pickers; with editable, a number field above it takes typed values too. */
@Composable
private fun SolarWheel(label: String, items: List<String>, selected: String, onSelected: (String) -> Unit, modifier: Modifier, editable: Boolean = false) {
    val colors = LocalLiuYaoThemeColors.current
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = colors.mutedText, fontFamily = homeFontSB, fontSize = 12.sp)
        if (editable) {
            BasicTextField(
                value = selected,
                onValueChange = onSelected,
                singleLine = true,
                textStyle = TextStyle(color = colors.primaryText, textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth().border(1.dp, colors.border, RoundedCornerShape(6.dp)).padding(vertical = 6.dp)
            )
        }
        LazyColumn(Modifier.height(152.dp), rememberLazyListState((items.indexOf(selected) - 1).coerceAtLeast(0))) {
            items(items.size, key = SolarWheelItemsKey({ it }, items), contentType = SolarWheelItemsContentType(SolarWheelNullItemType, items)) {
                SolarWheelItemContent(items, selected, colors, onSelected)(this, it)
            }
        }
    }
}

@Composable
private fun SolarDateTimePickerDialog(initial: LocalDateTime, onConfirm: (LocalDateTime) -> Unit, onDismiss: () -> Unit) {
    val year = remember { mutableStateOf(initial.year) }
    val month = remember { mutableStateOf(initial.monthValue) }
    val day = remember { mutableStateOf(initial.dayOfMonth) }
    val hour = remember { mutableStateOf(initial.hour) }
    val minute = remember { mutableStateOf(initial.minute) }
    val maxDay = YearMonth.of(year.value, month.value).lengthOfMonth()
    PickerDialog("选择时间", SolarDateTimePickerConfirm(onConfirm, year, month, day, maxDay, hour, minute), onDismiss) {
        val cell = Modifier.weight(1f)
        SolarWheel("年", (1900..2300).map { "$it" }, "${year.value}", SolarYearInput(year), Modifier.weight(1.4f), editable = true)
        SolarWheel("月", (1..12).map { "$it" }, "${month.value}", SolarMonthInput(month), cell, editable = true)
        SolarWheel("日", (1..maxDay).map { "$it" }, "${day.value}", SolarDayInput(day, maxDay), cell, editable = true)
        SolarWheel("时", (0..23).map { "$it" }, "${hour.value}", SolarDateTimePickerHourInput(hour), cell, editable = true)
        SolarWheel("分", (0..59).map { "$it" }, "${minute.value}", SolarDateTimePickerMinuteInput(minute), cell, editable = true)
    }
}

@Composable
private fun GanzhiPickerDialog(initial: GanzhiPickerSelection, onConfirm: (GanzhiPickerSelection) -> Unit, onDismiss: () -> Unit) {
    val yearZhi = remember { mutableStateOf(initial.yearZhi) }
    val monthZhi = remember { mutableStateOf(initial.monthZhi) }
    val dayGanIndex = remember { mutableStateOf(tianGanOptions.indexOf(initial.dayGan).coerceAtLeast(0)) }
    val dayZhi = remember { mutableStateOf(initial.dayZhi) }
    val hourZhi = remember { mutableStateOf(initial.hourZhi) }
    PickerDialog("选择干支", ConfirmGanzhiSelection(onConfirm, yearZhi, monthZhi, dayGanIndex, dayZhi, hourZhi), onDismiss) {
        val cell = Modifier.weight(1f)
        SolarWheel("年支", diZhiOptions, yearZhi.value, YearZhiSetter(yearZhi), cell)
        SolarWheel("月支", diZhiOptions, monthZhi.value, MonthZhiSetter(monthZhi), cell)
        SolarWheel("日干", tianGanOptions, tianGanOptions[dayGanIndex.value], DayGanSelector(dayGanIndex, dayZhi), cell)
        SolarWheel("日支", validDayZhiOptions(dayGanIndex.value), dayZhi.value, DayZhiSetter(dayZhi), cell)
        SolarWheel("时支", diZhiOptions, hourZhi.value, HourZhiSetter(hourZhi), cell)
    }
}

/**
 * Fills the window like LiuYaoCalendarDialog (a platform-width dialog wraps its content) and
 * shows the wheels on a card; 取消 and back dismiss.
 */
@Composable
private fun PickerDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit, wheels: @Composable RowScope.() -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.16f)), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.padding(24.dp).clip(RoundedCornerShape(18.dp)).background(colors.surface).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(title, color = colors.primaryText, fontFamily = homeFontSB, fontSize = 18.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), content = wheels)
                Row(Modifier.align(Alignment.End)) {
                    TextButton(onClick = onDismiss) { Text("取消", color = colors.mutedText, fontFamily = homeFontSB) }
                    TextButton(onClick = onConfirm) { Text("确定", color = colors.accent, fontFamily = homeFontSB) }
                }
            }
        }
    }
}
