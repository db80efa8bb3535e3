package com.example.liuyao2026

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import kotlin.math.floor

private val yaoPlaceNames = listOf("初爻", "二爻", "三爻", "四爻", "五爻", "上爻")

private const val elementChars = "木火土金水"

/**
 * The long-press menu stacks Back, Ai and Copy above the save circle, each band as tall as the
 * circle; a finger on the circle itself or elsewhere is over no action.
 */
internal fun resolveDetailSaveAction(position: Offset, size: IntSize): DetailSaveAction? =
    DetailSaveAction.entries.getOrNull(floor(position.y / size.height).toInt() + 3)

internal fun copyResult(context: Context, data: DivinationData, state: HexagramDisplayState, hasChanging: Boolean, simpleModeState: MutableState<Boolean>) {
    val text = classicCopyText(data, state, hasChanging, simpleModeState.value)
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("排盘内容", text))
    Toast.makeText(context, "排盘内容已复制", Toast.LENGTH_SHORT).show()
}

/**
 * The branch and element of a line's text such as "父母壬戌土　━━━　世": the two characters ending
 * at its last element.
 */
private fun yongshenOf(column: YaoColumn, index: Int, text: String): YongshenSelection? {
    val at = text.indexOfLast { it in elementChars }
    val diZhi = text.getOrNull(at - 1)?.toString()?.takeIf { it in diZhiOptions } ?: return null
    return YongshenSelection(column, index, diZhi, LiuYaoWuXing.entries[elementChars.indexOf(text[at])])
}

/**
 * 世身 by the 世 line's branch (子午 初爻 ... 巳亥 上爻); 卦身 counted from 子 for a yang 世 line,
 * from 午 for a yin one, up to the 世 line's place. Null when no line holds 世.
 */
private fun detailBodyShenInfo(state: HexagramDisplayState): DetailBodyShenInfo? {
    val shiIndex = state.yaoInfos.indexOfFirst { it.ganzhi.contains("世") }
    val shi = state.yaoInfos.getOrNull(shiIndex) ?: return null
    val diZhi = yongshenOf(YaoColumn.BENGUA, shiIndex, shi.ganzhi)?.diZhi ?: return null
    // yaoInfos is top line first, so index 5 is the first line.
    val place = 5 - shiIndex
    val guaShenZhi = diZhiOptions[((if (shi.yaoType == 1 || shi.yaoType == 3) 0 else 6) + place) % 12]
    return DetailBodyShenInfo("世身：${yaoPlaceNames[diZhiOptions.indexOf(diZhi) % 6]}", "卦身：$guaShenZhi", guaShenZhi)
}

@Composable
internal fun HexagramResultPage(
    data: DivinationData?,
    onBack: () -> Unit,
    onInputFocusChange: (Boolean) -> Unit,
    onSaveRecord: (DivinationData, String, String?, String?, String?) -> SaveRecordResult,
    settingsStore: AppSettingsStore,
    showShenSha: Boolean,
    showLeftHiddenYao: Boolean,
    bianYaoOpacity: Float,
    useExact2ForDayGanZhi: Boolean,
    interpretationNotes: String = "",
    aiInterpretationResult: String = "",
    divinationThoughts: String = "",
    currentRecordId: String? = null,
) {
    if (data == null) return
    val context = LocalContext.current
    val colors = LocalLiuYaoThemeColors.current
    val scope = rememberCoroutineScope()
    val hexagramCode = remember(data.yaoStates) { generateHexagramCode(data.yaoStates) }
    val state = remember(data, hexagramCode) { buildHexagramDisplayState(data, hexagramCode) }
    val notes = remember(currentRecordId) { mutableStateOf(interpretationNotes) }
    // An opened record with notes shows them at once.
    val showMemo = remember(currentRecordId) { mutableStateOf(interpretationNotes.isNotBlank()) }
    val shenShaOn = remember(showShenSha) { mutableStateOf(showShenSha) }
    val showHiddenYao = remember { mutableStateOf(false) }
    val simpleMode = remember { mutableStateOf(false) }
    val yongshen = remember(data) { mutableStateOf<YongshenSelection?>(null) }
    // The saved reply and encoded conversation, and the text shown instead while a request runs or
    // after it failed.
    val aiReply = remember(currentRecordId) { mutableStateOf(aiInterpretationResult) }
    val aiConversation = remember(currentRecordId) { mutableStateOf(divinationThoughts) }
    val aiStatus = remember { mutableStateOf("") }
    val showActions = remember { mutableStateOf(false) }
    val activeAction = remember { mutableStateOf<DetailSaveAction?>(null) }
    val buttonSize = remember { mutableStateOf(IntSize.Zero) }
    val hasChanging = state.yaoInfos.any { it.isChanging }
    val showFushen = showHiddenYao.value || state.yaoInfos.any { it.fushen.isNotBlank() }
    // The palace head's lines stand in as hidden lines, as on the classic page.
    val singleData = LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUA, stateIndexFromName(state.guaName) / 8 * 8).orEmpty()
    // A save leaves this page while the notes may hold focus, so the bar is given back here.
    DisposableEffect(Unit) { InputFocusDisposable(onInputFocusChange) }

    val onSave: () -> Unit = {
        // A records file that can't be read or written fails the save, as on the classic page.
        runCatching { onSaveRecord(data, notes.value, aiReply.value.ifBlank { null }, aiConversation.value.ifBlank { null }, currentRecordId) }
            .onSuccess { result -> Toast.makeText(context, if (result.created) "卦象记录已保存" else "卦例批注已更新", Toast.LENGTH_SHORT).show() }
            .onFailure { Toast.makeText(context, "存档保存失败，请稍后重试", Toast.LENGTH_LONG).show() }
    }
    val onAi: () -> Unit = {
        aiStatus.value = "AI解读中……"
        scope.launch {
            // A stored conversation goes on with this cast as the next question.
            val messages = decodeAIConversation(aiConversation.value) +
                AIConversationMessage("user", "${classicCopyText(data, state, hasChanging, simpleMode.value)}\n请依此卦解读所问之事：${questionText(data)}")
            try {
                val reply = requestAiInterpretation(settingsStore, messages)
                aiReply.value = reply
                aiConversation.value = encodeAIConversation(messages + AIConversationMessage("assistant", reply))
                aiStatus.value = ""
            } catch (e: Exception) {
                aiStatus.value = e.message ?: e.toString()
            }
        }
    }
    val gesture = SaveCircleGesture(showActions, activeAction, onSave, buttonSize, onBack, onAi, CopyResultAction(context, data, state, hasChanging, simpleMode))

    @Composable
    fun Cell(text: String, width: Int, column: YaoColumn? = null, index: Int = 0, modifier: Modifier = Modifier, marker: String = "") {
        val selection = column?.let { yongshenOf(it, index, text) }
        val selected = selection != null && yongshen.value == selection
        Row(
            modifier = modifier.width(width.dp).height(30.dp)
                .background(if (selected) colors.accentSoft else Color.Transparent, RoundedCornerShape(6.dp))
                .then(if (selection != null) Modifier.clickable { yongshen.value = if (selected) null else selection } else Modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text + marker, color = if (selected) colors.accent else colors.primaryText, fontSize = 13.sp, maxLines = 1, softWrap = false)
        }
    }

    @Composable
    fun FushenCell(index: Int, yao: YaoInfo) {
        if (showFushen) Cell(classicHiddenYaoDisplayText(yao.fushen, singleData.getOrNull(index + 1).orEmpty(), showHiddenYao.value, simpleMode.value), 80, YaoColumn.FUSHEN, index)
    }

    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text("${data.gender}测：${questionText(data)}", color = colors.primaryText, fontFamily = homeFontSB, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            if (data.isGanzhiFromSolar) Text("公历：${data.dateString}", color = colors.secondaryText, fontSize = 14.sp)
            Text(classicGanzhiHeader(data), color = colors.secondaryText, fontSize = 14.sp)
            data.solarTermPrompt?.takeIf { it.isNotBlank() }?.let { Text(it, color = colors.accent, fontSize = 13.sp) }
            detailBodyShenInfo(state)?.let { Text("${it.shiShenText}　${it.guaShenText}", color = colors.secondaryText, fontSize = 14.sp) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ResultToggle("神煞", shenShaOn.value, ToggleShenSha(shenShaOn))
                ResultToggle("藏爻", showHiddenYao.value, ToggleHiddenYao(showHiddenYao))
                ResultToggle("批注", showMemo.value, ToggleMemo(showMemo))
                ResultToggle("简易", simpleMode.value, ToggleSimpleMode(simpleMode))
            }
            if (shenShaOn.value) Text(classicShenShaText(data), color = colors.mutedText, fontSize = 12.sp)

            Column(Modifier.horizontalScroll(rememberScrollState())) {
                Row {
                    Cell("", 36)
                    if (showFushen && showLeftHiddenYao) Cell("伏神", 80)
                    Cell(if (simpleMode.value) shortGuaName(state.guaName) else state.guaName, 152)
                    if (showFushen && !showLeftHiddenYao) Cell("伏神", 80)
                    if (hasChanging) Cell(if (simpleMode.value) shortGuaName(state.bianGuaName) else state.bianGuaName, 140, modifier = Modifier.alpha(bianYaoOpacity))
                }
                state.yaoInfos.forEachIndexed { index, yao ->
                    Row {
                        Cell(yao.sixGod, 36)
                        if (showLeftHiddenYao) FushenCell(index, yao)
                        // Moving lines carry the usual marks: ○ for old yang, × for old yin.
                        Cell(classicBenguaRow(yao, simpleMode.value), 152, YaoColumn.BENGUA, index, marker = when (yao.yaoType) { 3 -> "○"; 2 -> "×"; else -> "" })
                        if (!showLeftHiddenYao) FushenCell(index, yao)
                        if (hasChanging) {
                            // In simple mode only moving lines show their change, as on the classic page.
                            val bian = if (!simpleMode.value || yao.isChanging) classicBianRow(index, state, simpleMode.value) else ""
                            Cell(bian, 140, YaoColumn.BIANGUA, index, Modifier.alpha(bianYaoOpacity))
                        }
                    }
                }
            }
            yongshen.value?.let {
                val columnName = listOf("伏神", "本卦", "变卦")[it.column.ordinal]
                Text("用神：$columnName${yaoPlaceNames[5 - it.index]}　${it.diZhi}${elementChars[it.element.ordinal]}", color = colors.accent, fontSize = 15.sp)
            }

            if (showMemo.value) {
                OutlinedTextField(
                    value = notes.value,
                    onValueChange = NotesChangeListener(notes),
                    modifier = Modifier.fillMaxWidth().onFocusChanged { onInputFocusChange(it.isFocused) },
                    placeholder = { Text("批注（最多1000字）") },
                    minLines = 3,
                )
            }
            if (aiStatus.value.isNotBlank() || aiReply.value.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text("AI解读", color = colors.primaryText, fontFamily = homeFontSB, fontSize = 16.sp)
                if (aiStatus.value.isNotBlank()) Text(aiStatus.value, color = colors.mutedText, fontSize = 14.sp)
                else MarkdownText(aiReply.value, colors.primaryText)
            }
        }

        Column(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (showActions.value) {
                // Laid out as the bands resolveDetailSaveAction reads: each as tall as the circle.
                DetailSaveAction.entries.forEach { action ->
                    Box(
                        Modifier.size(96.dp, 64.dp).padding(vertical = 4.dp)
                            .background(if (activeAction.value == action) colors.accent else colors.elevatedSurface, RoundedCornerShape(12.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(listOf("返回", "AI解读", "复制")[action.ordinal], color = if (activeAction.value == action) Color.White else colors.primaryText)
                    }
                }
            }
            Box(
                Modifier.size(64.dp).onSizeChanged { buttonSize.value = it }
                    .background(colors.accent, CircleShape).border(2.dp, colors.border, CircleShape)
                    .pointerInput(data, currentRecordId) { awaitPointerEventScope { with(gesture) { detectSaveGesture() } } },
                contentAlignment = Alignment.Center,
            ) {
                Text("保存", color = Color.White, fontFamily = homeFontSB, fontSize = 16.sp)
            }
        }
    }
}

@Composable
private fun ResultToggle(label: String, on: Boolean, onClick: () -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    Box(
        Modifier.background(if (on) colors.accentSoft else colors.surface, RoundedCornerShape(14.dp)).border(1.dp, colors.border, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(label, color = if (on) colors.accent else colors.secondaryText, fontSize = 14.sp)
    }
}
