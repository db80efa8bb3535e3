/*
 * Draws a divination result onto a fixed-coordinate artwork canvas and provides the text helpers
 * that the on-screen rows and the copied text both use. The line states flow from
 * generateHexagramCode into buildHexagramDisplayState, and the screen reads every row from that
 * one display state. Four toggles held in Compose state (memo, 神煞, hidden lines, simple mode)
 * trigger recomposition and move or reformat the columns. Saving writes a DivinationRecord that
 * keeps the record id and archived flag, or creates a new id when none was passed.
 */
package com.example.liuyao2026

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ClassicHexagramScreen(data: DivinationData, recordId: String?, recordStore: DivinationRecordStore, onBack: () -> Unit) {
    val context = LocalContext.current
    // Keyed on yaoStates, so the code is only rebuilt when the line states change, not on every
    // recomposition or toggle.
    val hexagramCode = remember(data.yaoStates) { generateHexagramCode(data.yaoStates) }
    val state = remember(data, hexagramCode) { buildHexagramDisplayState(data, hexagramCode) }
    // Looked up once per recordId; null for an unsaved result or an id the store no longer holds.
    val existingRecord = remember(recordId) { recordId?.let { id -> recordStore.loadRecords().firstOrNull { it.id == id } } }
    // Keyed on the loaded record so a different record resets the memo; starts empty when there is
    // no record or no notes.
    val notes = remember(existingRecord) { mutableStateOf(existingRecord?.interpretationNotes.orEmpty()) }
    val showMemo = remember { mutableStateOf(false) }
    val showShenSha = remember { mutableStateOf(false) }
    val showHiddenYao = remember { mutableStateOf(false) }
    val simpleMode = remember { mutableStateOf(false) }
    val hasChanging = state.yaoInfos.any { it.isChanging }
    val hasHidden = state.yaoInfos.any { it.fushen.isNotBlank() }
    // Integer division then multiplication rounds the index down to a multiple of 8, e.g. 13 / 8 *
    // 8 = 8.
    val singleGuaIndex = stateIndexFromName(state.guaName) / 8 * 8
    // A missing array becomes an empty list, so every hidden-line lookup below yields an empty
    // string.
    val singleData = LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUA, singleGuaIndex).orEmpty()
    // The three column positions shift right together (130 → 240, 380 → 490, 350 → 445) whenever a
    // hidden-line column has content or is switched on.
    val benguaX = if (hasHidden || showHiddenYao.value) 240f else 130f
    val bianguaX = if (hasHidden || showHiddenYao.value) 490f else 380f
    val markerX = if (hasHidden || showHiddenYao.value) 445f else 350f

    // Re-reads the store at save time so the current archived flag is kept; a failed save shows
    // the error toast and returns before the success toast.
    fun saveRecord() {
        val existing = recordId?.let { id -> recordStore.loadRecords().firstOrNull { it.id == id } }
        val record = DivinationRecord(id = recordId ?: java.util.UUID.randomUUID().toString(), archived = existing?.archived ?: false, data = data, interpretationNotes = notes.value)
        if (!recordStore.saveRecord(record)) {
            Toast.makeText(context, "存档保存失败，请稍后重试", Toast.LENGTH_LONG).show()
            return
        }
        Toast.makeText(context, if (recordId != null) "存档已更新" else "存档已保存", Toast.LENGTH_SHORT).show()
    }

    // Every x/y below is a dp position on the canvas; classicResultFrame treats it as a centre,
    // ClassicResultText as a top-left corner.
    ClassicArtworkCanvas(R.drawable.classic_result_bg) {
        Image(painter = painterResource(R.drawable.classic_tiger), contentDescription = null, modifier = Modifier.classicResultFrame(450f, 240f, 240f, 240f), contentScale = ContentScale.Fit)

        ClassicResultText("${data.gender}测：${questionText(data)}", 60f, 40f, 610f, 30f, 15)
        if (data.isGanzhiFromSolar) ClassicResultText("公历：${data.dateString}", 60f, 70f, 560f, 30f, 15)
        // The ganzhi header drops from y 70 to y 100 only when the date line above it is shown.
        ClassicResultText(classicGanzhiHeader(data), 60f, if (data.isGanzhiFromSolar) 100f else 70f, 620f, 30f, 15)
        // Shares y 70 with the date line, offset to x 360, and is skipped when null or blank.
        data.solarTermPrompt?.takeIf { it.isNotBlank() }?.let { ClassicResultText(it, 360f, 70f, 320f, 30f, 13, Color.Yellow) }

        ClassicResultImageButton(if (showShenSha.value) R.drawable.classic_ss2 else R.drawable.classic_ss1, "神煞", Modifier.classicResultFrame(660f, 77f, 40f, 22f)) { showShenSha.value = !showShenSha.value }
        ClassicResultImageButton(if (showMemo.value) R.drawable.classic_memo1 else R.drawable.classic_memo, "批注", Modifier.classicResultFrame(620f, 76f, 38f, 20f)) { showMemo.value = !showMemo.value }
        ClassicResultImageButton(if (showHiddenYao.value) R.drawable.classic_cy1 else R.drawable.classic_cy0, "藏爻", Modifier.classicResultFrame(660f, 97f, 40f, 22f)) { showHiddenYao.value = !showHiddenYao.value }
        ClassicResultImageButton(R.drawable.classic_copy, "复制", Modifier.classicResultFrame(620f, 97f, 40f, 22f), CopyResultAction(context, data, state, hasChanging, simpleMode))
        ClassicResultImageButton(if (simpleMode.value) R.drawable.classic_switch0 else R.drawable.classic_switch1, "简繁", Modifier.classicResultFrame(620f, 116f, 40f, 22f)) { simpleMode.value = !simpleMode.value }

        // The 神煞 text is shown only when toggled on and the ganzhi was derived from a solar date.
        if (showShenSha.value && data.isGanzhiFromSolar) {
            ClassicResultText("神煞：", 60f, 128f, 70f, 28f, 15, Color.Gray)
            ClassicResultText(classicShenShaText(data), 120f, 114f, 590f, 60f, 10, Color.Gray)
        }

        val guaTitle = if (simpleMode.value) shortGuaName(state.guaName) else state.guaName
        // In simple mode the changed hexagram name joins the main title in one wider box;
        // otherwise it gets its own title at bianguaX.
        val guaTitleText = if (simpleMode.value && hasChanging) "$guaTitle 之 ${shortGuaName(state.bianGuaName)}" else guaTitle
        ClassicResultText(guaTitleText, benguaX, 160f, if (simpleMode.value) 380f else 250f, 25f, 14)
        if (hasChanging && !simpleMode.value) ClassicResultText(state.bianGuaName, bianguaX, 160f, 250f, 25f, 14)

        // Rows are 25 dp apart from y 190, so index 2 sits at y 240.
        state.yaoInfos.forEachIndexed { index, yao ->
            val y = 190f + index * 25f
            // Entry 0 of the array is skipped; line index i reads entry i + 1.
            val hidden = singleData.getOrNull(index + 1).orEmpty()
            ClassicResultText(yao.sixGod, 60f, y + 2f, 60f, 20f, 14, alignment = TextAlign.Center)
            ClassicResultText(classicHiddenYaoDisplayText(yao.fushen, hidden, showHiddenYao.value, simpleMode.value), 120f, y, 120f, 25f, 14, alignment = TextAlign.Center)
            ClassicResultText(classicBenguaRow(yao, simpleMode.value), benguaX, y, 245f, 25f, 14)
            // Only types 2 and 3 return a marker; it is centred half a row (12.5) below the row
            // top.
            classicMovingMarker(yao.yaoType, simpleMode.value)?.let { resId ->
                Image(painter = painterResource(resId), contentDescription = null, modifier = Modifier.classicResultFrame(markerX + 10f, y + 12.5f, 20f, 10f), contentScale = ContentScale.Fit)
            }
            if (hasChanging) {
                // In simple mode unchanged lines get an empty text, so only moving lines show
                // their changed form.
                val bian = if (!simpleMode.value || yao.isChanging) classicBianRow(index, state, simpleMode.value) else ""
                ClassicResultText(bian, bianguaX, y, 245f, 25f, 14)
            }
        }

        ClassicResultImageButton(R.drawable.classic_previous, "返回", Modifier.classicResultFrame(323f, 356f, 70f, 32f), onBack)
        ClassicResultImageButton(R.drawable.classic_save, "保存", Modifier.classicResultFrame(423f, 356f, 70f, 32f), ::saveRecord)
        // Placed after the other children so the memo field draws on top of the header area it
        // overlaps.
        if (showMemo.value) {
            BasicTextField(
                value = notes.value,
                onValueChange = { notes.value = it },
                modifier = Modifier.classicResultFrame(293f, 66f, 486f, 82f).background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(10.dp)).border(1.dp, Color(0xFF780000), RoundedCornerShape(10.dp)),
                textStyle = TextStyle(color = Color.Black, fontSize = classicCanvasTextSize(20f), fontWeight = FontWeight.Bold),
            )
        }
    }
}

/** The text copy puts on the clipboard, on this page and on the modern result page. */
internal fun classicCopyText(data: DivinationData, state: HexagramDisplayState, hasChanging: Boolean, simpleMode: Boolean): String = buildString {
    // Mirrors the on-screen order: question, optional solar date, ganzhi header, then hexagram
    // title.
    appendLine("${data.gender}测：${questionText(data)}")
    if (data.isGanzhiFromSolar) appendLine("公历：${data.dateString}")
    appendLine(classicGanzhiHeader(data))
    // No newline after the title; each line row starts with appendLine, so the text ends without a
    // trailing newline.
    append("得${shortGuaName(state.guaName)}")
    if (hasChanging) append("之${shortGuaName(state.bianGuaName)}")
    state.yaoInfos.forEachIndexed { index, yao ->
        appendLine()
        append("${yao.sixGod}　${yao.fushen}　${classicBenguaRow(yao, simpleMode)}")
        // The changed-line text is appended straight after the main-line text with no separator,
        // using the same simple-mode rule as the screen.
        if (hasChanging && (!simpleMode || yao.isChanging)) append(classicBianRow(index, state, simpleMode))
    }
}

/**
 * Blank or whitespace-only details fall back to the placeholder text.
 */
internal fun questionText(data: DivinationData) = data.questionDetails.ifBlank { "未填写所占之事" }

@Composable
private fun ClassicResultText(text: String, x: Float, y: Float, width: Float, height: Float, sp: Int, color: Color = Color.White, alignment: TextAlign = TextAlign.Start) {
    // TextAlign is mapped to the box's content alignment so that centred or end-aligned text is
    // also positioned that way within the fixed box; text is capped at three lines.
    Box(modifier = Modifier.offset(x.dp, y.dp).size(width.dp, height.dp), contentAlignment = when (alignment) { TextAlign.Center -> Alignment.Center; TextAlign.End -> Alignment.CenterEnd; else -> Alignment.CenterStart }) {
        Text(text = text, color = color, fontSize = classicCanvasTextSize(sp.toFloat()), fontFamily = FontFamily.Serif, textAlign = alignment, maxLines = 3)
    }
}

@Composable
private fun ClassicResultImageButton(imageRes: Int, description: String, modifier: Modifier, onClick: () -> Unit) {
    Image(painter = painterResource(imageRes), contentDescription = description, modifier = modifier.clickable(onClick = onClick), contentScale = ContentScale.Fit)
}

/**
 * Converts a centre point to a top-left offset, e.g. centre (450, 240) with size 240 × 240 gives
 * offset (330, 120).
 */
private fun Modifier.classicResultFrame(centerX: Float, centerY: Float, width: Float, height: Float): Modifier = offset((centerX - width / 2f).dp, (centerY - height / 2f).dp).size(width.dp, height.dp)

internal fun classicGanzhiHeader(data: DivinationData): String = "干支：${data.ganzhiYear.tianGan}${data.ganzhiYear.diZhi}年 ${data.ganzhiMonth.tianGan}${data.ganzhiMonth.diZhi}月 ${data.ganzhiDay.tianGan}${data.ganzhiDay.diZhi}日 ${data.ganzhiHour.tianGan}${data.ganzhiHour.diZhi}时 （旬空：${data.xunKong}）"

/**
 * Returns the text after the first "："; a name without that colon is returned unchanged.
 */
internal fun shortGuaName(name: String): String = name.substringAfter("：", name)

/**
 * Simple mode removes every occurrence of each stem in tianGanOptions anywhere in the row text.
 */
internal fun classicBenguaRow(row: YaoInfo, simpleMode: Boolean): String {
    var value = classicBenguaDisplayText(row.ganzhi, row.yaoType)
    if (simpleMode) {
        // Simple mode drops the heavenly stems
        for (stem in tianGanOptions) value = value.replace(stem, "")
    }
    return value
}

internal fun classicBianRow(index: Int, state: HexagramDisplayState, simpleMode: Boolean): String {
    var value = classicBianDisplayText(getBianYaoLiuqin(index, state), getBianYaoGanzhi(index, state), classicBianYaoSymbol(index, state), getBianYaoShiYing(index, state))
    if (simpleMode) {
        // Simple mode drops the heavenly stems
        for (stem in tianGanOptions) value = value.replace(stem, "")
    }
    return value
}

private fun classicBianYaoSymbol(index: Int, state: HexagramDisplayState): String {
    // The symbol comes from the changed hexagram's BAGUABIAN entry index + 1; a missing entry
    // gives an empty description.
    val guaIndex = stateIndexFromName(state.bianGuaName)
    val descriptions = LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUABIAN, guaIndex).orEmpty()
    return classicYaoSymbolFromDescription(descriptions.getOrNull(index + 1).orEmpty())
}

fun classicHiddenYaoDisplayText(fushen: String, hiddenYao: String, showHiddenYao: Boolean, simpleMode: Boolean): String {
    // The fushen text takes priority; the hidden line is used only when fushen is blank and the
    // toggle is on.
    val value = if (fushen.isBlank() && showHiddenYao) hiddenYao else fushen
    val simplified = if (simpleMode) {
        var stripped = value
        // Simple mode drops the heavenly stems and the 世/应 marks
        for (stem in tianGanOptions) stripped = stripped.replace(stem, "")
        stripped.replace("世", "").replace("应", "")
    } else value
    // Truncates to 4 characters in simple mode and 5 otherwise, after stripping.
    return simplified.take(if (simpleMode) 4 else 5)
}

private fun classicMovingMarker(yaoType: Int, simpleMode: Boolean): Int? = when (yaoType) {
    2 -> if (simpleMode) R.drawable.classic_laoying_simple else R.drawable.classic_laoying
    3 -> if (simpleMode) R.drawable.classic_laoyang_simple else R.drawable.classic_laoyang
    else -> null
}

/**
 * Builds two lines of star–branch pairs from the day branch, day stem and month branch.
 */
internal fun classicShenShaText(data: DivinationData): String {
    val dayBranch = data.ganzhiDay.diZhi
    val dayStem = data.ganzhiDay.tianGan
    val monthBranch = data.ganzhiMonth.diZhi
    // By day branch: 驿马, 桃花, 将星, 谋星, 劫煞, 灾煞, 华盖
    val branchStars = when (dayBranch) { "申", "子", "辰" -> listOf("寅", "酉", "子", "戌", "巳", "午", "辰"); "寅", "午", "戌" -> listOf("申", "卯", "午", "辰", "亥", "子", "戌"); "巳", "酉", "丑" -> listOf("亥", "午", "酉", "未", "寅", "卯", "丑"); else -> listOf("巳", "子", "卯", "丑", "申", "酉", "未") }
    // By day stem: 日禄, 文昌, 羊刃, 贵人, 日德
    val stemStars = when (dayStem) { "甲" -> listOf("寅", "巳", "卯", "丑，未", "寅"); "乙" -> listOf("卯", "午", "寅", "子，申", "申"); "丙" -> listOf("巳", "申", "午", "亥，酉", "巳"); "丁" -> listOf("午", "酉", "巳", "亥，酉", "亥"); "戊" -> listOf("巳", "申", "午", "丑，未", "巳"); "己" -> listOf("午", "酉", "巳", "子，申", "寅"); "庚" -> listOf("申", "亥", "酉", "丑，未", "申"); "辛" -> listOf("酉", "子", "申", "午，寅", "巳"); "壬" -> listOf("亥", "寅", "子", "卯，巳", "亥"); else -> listOf("子", "卯", "亥", "卯，巳", "巳") }
    // Each branch shares its value with the branch six places away, e.g. 子 and 午 both give 寅.
    val tianma = when (monthBranch) { "子", "午" -> "寅"; "丑", "未" -> "辰"; "寅", "申" -> "午"; "卯", "酉" -> "申"; "辰", "戌" -> "戌"; else -> "子" }
    val branches = listOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
    // Steps one branch back, wrapping around: 子 (0) gives (0 + 11) % 12 = 11, which is 亥, and 寅
    // gives 丑.
    val tianYiIndex = (branches.indexOf(monthBranch) + 11) % 12
    val tianyi = branches.getOrElse(tianYiIndex) { "" }
    return buildString {
        // List positions follow the order in the comments above, so 贵人 reads stemStars[3] and 日德
        // reads stemStars[4].
        append("驿马－${branchStars[0]}　桃花－${branchStars[1]}　日禄－${stemStars[0]}　贵人－${stemStars[3]}　文昌－${stemStars[1]}　羊刃－${stemStars[2]}\n")
        append("将星－${branchStars[2]}　谋星－${branchStars[3]}　劫煞－${branchStars[4]}　灾煞－${branchStars[5]}　华盖－${branchStars[6]}　日德－${stemStars[4]}　天马－$tianma　天医－$tianyi")
    }
}
