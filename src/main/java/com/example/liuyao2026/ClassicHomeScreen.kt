/*
 * Builds the classic-style home screen, where the user enters gender, question, category, a date,
 * and six lines, then arranges a hexagram. The date is either typed in as solar fields or picked
 * as 干支 from artwork charts. ClassicRoot switches between home, records and result through one
 * destination state and keeps home's saveable inputs in a state holder. ClassicArtworkCanvas
 * scales a 736x414 design box to the screen, so every control is placed in design units through
 * classicHomeFrame. The top-level setters and the handler objects built in ClassicHomeScreen write
 * into the same MutableState values that the composable reads. Pressing 排盘 turns those values into
 * a DivinationData and hands it to ClassicRoot.
 */
package com.example.liuyao2026

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import kotlin.math.cos
import kotlin.math.sin

/**
 * Null means no stem is chosen yet, so the stem chart is shown. A chosen stem is stored 1-based:
 * the first chart label stores 1.
 */
internal fun setActiveDayStem(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

/**
 * Null closes the picker overlay drawn at the end of ClassicHomeScreen.
 */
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

/**
 * This is the count of lines, from 初爻 upward, drawn at full strength. A value of 6 shows all of
 * them solid.
 */
internal fun setGeneratedYaoVisibleCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun setShowTianjiPrompt(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Keeps the digits of text, at most width of them. */
internal fun numericText(text: String, width: Int): String = text.filter { it.isDigit() }.take(width)

/** The typed solar date and time, or null when a field is empty or the date does not exist. */
internal fun classicHomeScreenCurrentDateTime(
    yearText: MutableState<String>,
    monthText: MutableState<String>,
    dayText: MutableState<String>,
    hourText: MutableState<String>,
    minuteText: MutableState<String>
): LocalDateTime? = runCatching {
    // toInt throws on an empty or non-numeric field, and LocalDateTime.of throws for a month of
    // "13" or a date like 02-30. runCatching turns both into null.
    LocalDateTime.of(yearText.value.toInt(), monthText.value.toInt(), dayText.value.toInt(), hourText.value.toInt(), minuteText.value.toInt())
}.getOrNull()

/**
 * Inside ClassicArtworkCanvas the density carries the canvas scale, so a design size in sp is
 * already on that scale; outside a canvas it is the plain size.
 */
@Composable
internal fun classicCanvasTextSize(sp: Float): TextUnit = sp.sp

/**
 * The background fills the screen; the 736x414 design box is fitted and centred by
 * classicCanvasTransform, and its children's dp are design units.
 */
@Composable
internal fun ClassicArtworkCanvas(backgroundRes: Int, content: @Composable BoxScope.() -> Unit) {
    // BoxWithConstraints supplies the screen size in dp for the fit computation.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        Image(painter = painterResource(backgroundRes), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        val transform = classicCanvasTransform(maxWidth.value, maxHeight.value)
        val density = LocalDensity.current
        // The offset is applied outside the scaled density, so it is measured in screen dp.
        Box(Modifier.offset(transform.offsetX.dp, transform.offsetY.dp)) {
            // Multiplying the density by the scale scales every dp and sp inside. For example,
            // density 3 with scale 1.5 makes one design dp 4.5 px. fontScale is kept as it was.
            CompositionLocalProvider(LocalDensity provides Density(density.density * transform.scale, density.fontScale)) {
                Box(Modifier.size(736.dp, 414.dp), content = content)
            }
        }
    }
}

@Composable
internal fun ClassicRoot(settingsStore: AppSettingsStore, recordStore: DivinationRecordStore) {
    // This is a plain remember, so the destination is not saved across activity recreation, unlike
    // the home inputs held below.
    val destination = remember { mutableStateOf<ClassicDestination>(ClassicDestination.Home) }
    // Keeps the home screen's inputs while a result or the records are shown.
    val homeStateHolder = rememberSaveableStateHolder()
    when (val current = destination.value) {
        // The key "home" ties the saved input state to this screen. It is restored when the
        // destination returns to Home.
        ClassicDestination.Home -> homeStateHolder.SaveableStateProvider("home") {
            ClassicHomeScreen(settingsStore, onRecords = { destination.value = ClassicDestination.Records }, onArrange = { destination.value = ClassicDestination.Result(it) })
        }
        ClassicDestination.Records -> ClassicRecordsScreen(
            recordStore, 0,
            onBack = { destination.value = ClassicDestination.Home },
            onOpenRecord = { destination.value = ClassicDestination.Result(it.toDivinationData(), it.id) },
            onRecordsChanged = {}
        )
        // Only a result opened from the records has a record id, so back leads there.
        is ClassicDestination.Result -> ClassicHexagramScreen(current.data, current.recordId, recordStore) {
            destination.value = if (current.recordId != null) ClassicDestination.Records else ClassicDestination.Home
        }
    }
}

/**
 * The list is indexed by line position minus one: entry 0 is the label for position 1 (初爻), and
 * entry 5 is for position 6 (上爻).
 */
private val classicYaoLabels = listOf(R.drawable.classic_y1, R.drawable.classic_y2, R.drawable.classic_y3, R.drawable.classic_y4, R.drawable.classic_y5, R.drawable.classic_y6)

/**
 * Every input lives in a state object created here, and the buttons, pickers and handler objects
 * change those objects.
 */
@Composable
private fun ClassicHomeScreen(settingsStore: AppSettingsStore, onRecords: () -> Unit, onArrange: (DivinationData) -> Unit) {
    val context = LocalContext.current
    // The time is captured once, so the default date fields do not move on recomposition.
    val now = remember { LocalDateTime.now() }
    val gender = rememberSaveable { mutableStateOf("男") }
    val details = rememberSaveable { mutableStateOf("") }
    // Starts from the store's last chosen category.
    val category = rememberSaveable { mutableStateOf(settingsStore.lastSelectedCategory) }
    val categoryMenuExpanded = remember { mutableStateOf(false) }
    val calendarMode = rememberSaveable { mutableStateOf(ClassicCalendarMode.Solar) }
    val yearText = rememberSaveable { mutableStateOf(now.year.toString()) }
    val monthText = rememberSaveable { mutableStateOf("%02d".format(now.monthValue)) }
    val dayText = rememberSaveable { mutableStateOf("%02d".format(now.dayOfMonth)) }
    val hourText = rememberSaveable { mutableStateOf("%02d".format(now.hour)) }
    val minuteText = rememberSaveable { mutableStateOf("%02d".format(now.minute)) }
    val yearBranch = rememberSaveable { mutableStateOf("") }
    val monthBranch = rememberSaveable { mutableStateOf("") }
    val ganzhiDay = rememberSaveable { mutableStateOf("") }
    val hourBranch = rememberSaveable { mutableStateOf("") }
    // The picker, shake and prompt states use plain remember, so they reset on recreation while
    // the saveable inputs above are kept.
    val activeField = remember { mutableStateOf<ClassicGanzhiField?>(null) }
    val activeDayStem = remember { mutableStateOf<Int?>(null) }
    val yaoStates = rememberSaveable { mutableStateOf(classicResetYaoStates()) }
    // All true means no line is waiting for a shake; starting shake mode sets all six to false.
    val yaoConfirmed = remember { mutableStateOf(List(6) { true }) }
    val generatedYaoVisibleCount = remember { mutableIntStateOf(6) }
    val showTianjiPrompt = remember { mutableStateOf(false) }
    val isPhoneShake = remember { mutableStateOf(false) }
    val phoneShakeIndex = remember { mutableStateOf(0) }

    // The same shake listener as the modern tab, registered while shake mode is on.
    PhoneShakeEffect(isPhoneShake, phoneShakeIndex, yaoStates, yaoConfirmed)

    fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    // The list is copied and one entry replaced, so the state receives a new list and recomposes.
    // For example, index 2 changes the third line from the top.
    fun setYao(index: Int, change: (Int) -> Int) = setYaoStates(yaoStates, yaoStates.value.toMutableList().also { it[index] = change(it[index]) })

    fun arrange() {
        val data = if (getCalendarMode(calendarMode) == ClassicCalendarMode.Solar) {
            // toast returns Unit, so return toast(...) shows the message and leaves arrange
            // without building data.
            val dateTime = classicHomeScreenCurrentDateTime(yearText, monthText, dayText, hourText, minuteText) ?: return toast("请输入正确的公历时间")
            val solar = CalendarGanzhiService.calculate(dateTime, settingsStore.useExact2ForDayGanZhi)
            DivinationData(
                gender.value, category.value, details.value, solar.dateString, solar.ganzhiYear, solar.ganzhiMonth,
                solar.ganzhiDay, solar.ganzhiHour, solar.xunKong, solar.solarTermPrompt, yaoStates.value
            )
        } else {
            // In 干支 mode only the chosen branches and the day pair are used, so they are validated
            // first.
            if (!classicGanzhiSelectionIsValid(yearBranch.value, monthBranch.value, ganzhiDay.value, hourBranch.value)) return toast("请选择月支与日干支")
            // The day is stored as one stem character followed by the branch, so "甲子" splits into
            // "甲" and "子".
            val day = GanzhiInfo(ganzhiDay.value.take(1), ganzhiDay.value.drop(1))
            // The date string is the current time rather than the chosen one. The year, month and
            // hour carry only a branch with an empty stem, and there is no solar-term prompt.
            DivinationData(
                gender.value, category.value, details.value, CalendarGanzhiService.now(settingsStore.useExact2ForDayGanZhi).dateString,
                GanzhiInfo("", yearBranch.value), GanzhiInfo("", monthBranch.value), day, GanzhiInfo("", hourBranch.value),
                CalendarGanzhiService.calculateXunKong(day.tianGan, day.diZhi), null, yaoStates.value, isGanzhiFromSolar = false
            )
        }
        // Shake mode is turned off before leaving, so PhoneShakeEffect stops changing lines.
        setPhoneShakeMode(isPhoneShake, false)
        onArrange(data)
    }

    val homeLayout = classicHomeControlLayout()
    val movingLayout = classicMovingControlLayout()
    val fieldBackground = Color.White.copy(alpha = 0.9f)
    ClassicArtworkCanvas(R.drawable.classic_bg) {
        ClassicHomeText(gender.value, homeLayout.genderLeft, 20f, 50f, 30f, Color.White.copy(alpha = 0.2f), onClick = GenderToggle(gender))
        // The placeholder is drawn first and the text field on top of it, and only while the
        // question is empty.
        Box(Modifier.classicHomeFrame(104f, 20f, 400f, 30f).background(fieldBackground, RoundedCornerShape(6.dp)).padding(horizontal = 8.dp), contentAlignment = Alignment.CenterStart) {
            if (details.value.isEmpty()) Text("请输入所占之事", color = Color.Gray, fontSize = classicCanvasTextSize(15f))
            BasicTextField(details.value, DetailsInputHandler(details), Modifier.fillMaxWidth(), textStyle = TextStyle(Color.Black, classicCanvasTextSize(15f)), singleLine = true)
        }
        Box(Modifier.classicHomeFrame(514f, 20f, 110f, 30f)) {
            ClassicHomeText(category.value, 0f, 0f, 110f, 30f, Color.White.copy(alpha = 0.2f), onClick = OpenCategoryMenu(categoryMenuExpanded))
            DropdownMenu(expanded = categoryMenuExpanded.value, onDismissRequest = CloseCategoryMenu(categoryMenuExpanded)) {
                for (option in settingsStore.categories()) {
                    DropdownMenuItem(text = { Text(option) }, onClick = { CategorySelected(category, CategorySelectionHandler(settingsStore), categoryMenuExpanded)(option) })
                }
            }
        }
        ClassicHomeImage(R.drawable.classic_tonew, "新版", 646f, 20f, 60f, 30f, onClick = SwitchToModernInterfaceAction(settingsStore, isPhoneShake))

        // One handler is built per composition and is called with the chosen mode's title.
        val calendarModeSelected = CalendarModeSelectedHandler(
            calendarMode, activeField, activeDayStem, yearText, monthText, dayText, hourText, minuteText,
            settingsStore, yearBranch, monthBranch, ganzhiDay, hourBranch
        )
        ClassicCalendarMode.entries.forEachIndexed { index, mode ->
            val art = if (mode == ClassicCalendarMode.Solar) R.drawable.classic_gl else R.drawable.classic_gz
            val alpha = if (getCalendarMode(calendarMode) == mode) 1f else 0.45f
            // The buttons step 64 design units from calendarLeft. The mode not in use is drawn at
            // 0.45 alpha.
            ClassicHomeImage(art, mode.title, homeLayout.calendarLeft + index * 64f, 62f, 60f, 30f, alpha) { calendarModeSelected(mode.title) }
        }
        if (getCalendarMode(calendarMode) == ClassicCalendarMode.Solar) {
            // Year sits at x 184 and is 52 wide. The other fields sit at 200 + 60·index and are 36
            // wide: month 260, day 320, hour 380, minute 440. Each unit label takes the 22 units
            // after its field.
            listOf(
                Triple(yearText, YearInputHandler(yearText), "年"),
                Triple(monthText, MonthInputHandler(monthText), "月"),
                Triple(dayText, DayInputHandler(dayText), "日"),
                Triple(hourText, HourInputHandler(hourText), "时"),
                Triple(minuteText, MinuteInputHandler(minuteText), "分")
            ).forEachIndexed { index, (text, onChange, unit) ->
                val x = if (index == 0) 184f else 200f + index * 60f
                val width = if (index == 0) 52f else 36f
                BasicTextField(
                    text.value, onChange,
                    Modifier.classicHomeFrame(x, 62f, width, 30f).background(fieldBackground, RoundedCornerShape(6.dp)).wrapContentHeight(),
                    textStyle = TextStyle(Color.Black, classicCanvasTextSize(16f), textAlign = TextAlign.Center),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                ClassicHomeText(unit, x + width, 62f, 22f, 30f)
            }
        } else {
            // The list order must match ClassicGanzhiField.entries and the characters of "年月日时",
            // because all three are indexed alike. The boxes sit 80 units apart from x 184.
            listOf(yearBranch, monthBranch, ganzhiDay, hourBranch).forEachIndexed { index, value ->
                val field = ClassicGanzhiField.entries[index]
                val background = if (activeField.value == field) Color(0xFFE0A060) else Color.White.copy(alpha = 0.2f)
                // An empty choice shows "？", so a chosen 子 year reads "子年".
                ClassicHomeText("${value.value.ifEmpty { "？" }}${"年月日时"[index]}", 184f + index * 80f, 62f, 72f, 30f, background) { setActiveGanzhiField(activeField, field) }
            }
        }

        yaoStates.value.forEachIndexed { index, state ->
            // Top line first: index 0 is 上爻 and index 5 初爻.
            val position = 6 - index
            // Rows are 38 units apart: 上爻 is at y 108 and 初爻 at y 298.
            val y = 108f + index * 38f
            // Lines still to come (shake mode, or not yet generated) are drawn faintly.
            val pending = (isPhoneShake.value && !yaoConfirmed.value[index]) || position > generatedYaoVisibleCount.intValue
            Image(painterResource(classicYaoLabels[position - 1]), null, Modifier.classicHomeFrame(homeLayout.genderLeft, y + 2f, 45f, 30f))
            // Tapping the line toggles yin and yang; tapping the mark to its right toggles the
            // moving state.
            Box(Modifier.classicHomeFrame(100f, y, 200f, 34f).clickable { setYao(index, ::toggleClassicYinYang) }, contentAlignment = Alignment.Center) {
                Image(painterResource(R.drawable.classic_yaobg), null, Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                // States 1 and 3 are drawn with yang art, and every other state with yin art.
                val line = if (state == 1 || state == 3) R.drawable.classic_yangyao else R.drawable.classic_yingyao
                Image(painterResource(line), "第${position}爻", Modifier.size(160.dp, 24.dp).alpha(if (pending) 0.3f else 1f), contentScale = ContentScale.FillBounds)
            }
            // The mark's drawable is looked up by name at runtime from the asset name that
            // classicMovingArtwork gives for the state.
            val mark = context.resources.getIdentifier(classicMovingArtwork(state).assetName, "drawable", context.packageName)
            // This centres the mark in the 34-unit row; a dimension of 24 puts it 5 units below
            // the row's top.
            val markTop = y + (34f - movingLayout.dimension) / 2f
            val outline = if (movingLayout.outlined) Modifier.border(1.dp, Color.White.copy(alpha = 0.6f), CircleShape) else Modifier
            ClassicHomeImage(mark, "第${position}爻动", 300f + movingLayout.left, markTop, movingLayout.dimension, movingLayout.dimension, modifier = outline) { setYao(index, ::toggleClassicMoving) }
        }

        ClassicHomeImage(R.drawable.classic_tjyao, "天机", 430f, 108f, 80f, 40f) { setShowTianjiPrompt(showTianjiPrompt, true) }
        ClassicHomeImage(R.drawable.classic_phoneyao, "摇卦", 520f, 108f, 80f, 40f) {
            // Shaking restarts at the first line, and with every line unconfirmed all six are
            // drawn faint until shaken in.
            phoneShakeIndex.value = 0
            yaoConfirmed.value = List(6) { false }
            setPhoneShakeMode(isPhoneShake, true)
            toast("请摇动手机，自下而上逐爻成卦")
        }
        ClassicHomeText("时间", 610f, 108f, 80f, 40f, Color.White.copy(alpha = 0.2f)) {
            // This uses the typed date when it is valid and the current time otherwise.
            setYaoStates(yaoStates, CalendarGanzhiService.createTimeBasedYaoStates(classicHomeScreenCurrentDateTime(yearText, monthText, dayText, hourText, minuteText) ?: LocalDateTime.now()))
        }
        ClassicHomeImage(R.drawable.classic_help_reset, "重置", 430f, 170f, 80f, 40f) { setYaoStates(yaoStates, classicResetYaoStates()) }
        ClassicHomeImage(R.drawable.classic_help_list, "卦例", 520f, 170f, 80f, 40f, onClick = onRecords)
        ClassicHomeImage(R.drawable.classic_help_paipan, "排盘", 480f, 250f, 140f, 70f, onClick = ::arrange)

        // The prompt is drawn after the other controls, so it sits on top of them.
        if (showTianjiPrompt.value) {
            Box(Modifier.classicHomeFrame(218f, 130f, 300f, 150f).background(Color(0xEE2B2118), RoundedCornerShape(10.dp)).border(1.dp, Color(0xFFE0A060), RoundedCornerShape(10.dp)))
            ClassicHomeText("心念所问之事，由天机随机成卦", 238f, 150f, 260f, 60f, sp = 16f)
            ClassicHomeText("起卦", 258f, 225f, 90f, 36f, Color(0xFF9C2F2F), onClick = TianjiDivinationAction(context, isPhoneShake, yaoStates, generatedYaoVisibleCount, showTianjiPrompt))
            ClassicHomeText("取消", 388f, 225f, 90f, 36f, Color.White.copy(alpha = 0.2f), onClick = HideTianjiPromptAction(showTianjiPrompt))
        }

        // The full-canvas dim layer is drawn after everything else, so it catches taps outside the
        // picker. Those taps clear both the active field and the chosen stem.
        activeField.value?.let { field ->
            Box(Modifier.classicHomeFrame(0f, 0f, 736f, 414f).background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = ClearActiveSelectionAction(activeField, activeDayStem)))
            val stem = activeDayStem.value
            when {
                // There are three cases: a branch chart for year, month or hour; the stem chart
                // for the day until a stem is picked; then the day's matching branches.
                field != ClassicGanzhiField.Day -> {
                    val branchSelected = GanzhiBranchSelectedHandler(field, yearBranch, monthBranch, hourBranch, activeField, activeDayStem)
                    // The month branches start at 寅, the first month.
                    val tags = if (field == ClassicGanzhiField.Month) (3..12) + (1..2) else (1..12).toList()
                    val art = if (field == ClassicGanzhiField.Month) R.drawable.classic_12dz_yue else R.drawable.classic_12dz
                    // The pick passes the tag rather than the label index. Labels sit 6 per row,
                    // 40 units apart, with rows 60 apart: index 7 lands at (42, 72).
                    ClassicPicker(art, 248f, 147f, 240f, 120f, tags.map(::classicBranchForTag), { 2f + it % 6 * 40f to 12f + it / 6 * 60f }) { branchSelected(tags[it]) }
                }
                // Ten stems are laid out 5 per row, 48 units apart. The picked index is stored
                // plus one, so 1 to 10.
                stem == null -> ClassicPicker(R.drawable.classic_10tg, 248f, 147f, 240f, 120f, tianGanOptions, { 6f + it % 5 * 48f to 12f + it / 5 * 60f }) {
                    ActiveDayStemSelectedHandler(activeDayStem)(it + 1)
                }
                else -> {
                    // Only the branches that pair with the stem, set round the circle.
                    val branches = validDayZhiOptions(stem - 1)
                    // Labels go clockwise from the top at an angle of 2π·i/n. With n = 6, index 1
                    // is at 60°, giving (112.2, 33). The label's top-left moves on a radius-58
                    // circle, so its centre circles (80, 80), the middle of the 160-unit art. The
                    // pick passes the branch's 1-based index in diZhiOptions.
                    ClassicPicker(R.drawable.classic_yuandz, 288f, 127f, 160f, 160f, branches, {
                        val angle = Math.PI * 2 * it / branches.size
                        62f + 58f * sin(angle).toFloat() to 62f - 58f * cos(angle).toFloat()
                    }) { GanzhiDayPickedHandler(ganzhiDay, activeField, activeDayStem)(stem, diZhiOptions.indexOf(branches[it]) + 1) }
                }
            }
        }
    }
}

/** Places at design offset (x, y) with design size (width, height). */
private fun Modifier.classicHomeFrame(x: Float, y: Float, width: Float, height: Float): Modifier = offset(x.dp, y.dp).size(width.dp, height.dp)

/**
 * The box is clickable only when onClick is given. The background uses rounded 6-unit corners, and
 * the text is centred in the frame.
 */
@Composable
private fun ClassicHomeText(text: String, x: Float, y: Float, width: Float, height: Float, background: Color = Color.Transparent, sp: Float = 15f, onClick: (() -> Unit)? = null) {
    val click = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    Box(Modifier.classicHomeFrame(x, y, width, height).background(background, RoundedCornerShape(6.dp)).then(click), contentAlignment = Alignment.Center) {
        Text(text, color = Color.White, fontSize = classicCanvasTextSize(sp), fontFamily = homeFontSB, textAlign = TextAlign.Center, style = TextStyle(platformStyle = tightPlatformStyle))
    }
}

/**
 * The extra modifier goes before alpha and clickable, so an outline fades with the image, and a
 * faded image still takes taps.
 */
@Composable
private fun ClassicHomeImage(imageRes: Int, description: String, x: Float, y: Float, width: Float, height: Float, alpha: Float = 1f, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Image(painterResource(imageRes), description, Modifier.classicHomeFrame(x, y, width, height).then(modifier).alpha(alpha).clickable(onClick = onClick), contentScale = ContentScale.Fit)
}

/** The artwork at (x, y) with a label on it for each choice; position gives a label's place on the art. */
@Composable
private fun ClassicPicker(imageRes: Int, x: Float, y: Float, width: Float, height: Float, labels: List<String>, position: (Int) -> Pair<Float, Float>, onPick: (Int) -> Unit) {
    // FillBounds stretches the art to the frame, so the label positions are in the frame's design
    // units.
    Image(painterResource(imageRes), null, Modifier.classicHomeFrame(x, y, width, height), contentScale = ContentScale.FillBounds)
    labels.forEachIndexed { index, label ->
        val (labelX, labelY) = position(index)
        // Each label is a 36x36 box placed relative to the art's top-left, and it passes its index
        // to onPick.
        ClassicHomeText(label, x + labelX, y + labelY, 36f, 36f, Color.Black.copy(alpha = 0.35f), sp = 18f) { onPick(index) }
    }
}
