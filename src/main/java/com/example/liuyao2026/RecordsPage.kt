/*
 * Shows saved divination records as a searchable, sortable list. Rows can be swiped to delete, and
 * an edit mode allows selecting several records to delete or clearing them all. RecordsPage keeps
 * the query, sort, edit flag, selected ids and pending confirmation as local state, and derives
 * the visible list from them. It never changes records itself; it reports every deletion through
 * its callbacks. Each RecordRow tracks its own drag offset. Outside edit mode, dragging left
 * reveals a delete button; in edit mode, a click toggles selection.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/** The hexagram name of a record, which both records screens show or search. */
internal fun recordGuaName(record: DivinationRecord): String {
    // Each call rebuilds the display state from the record's line states. That happens for every
    // row drawn and for every record tested by a non-blank search; an unknown code gives an empty
    // name.
    val data = record.toDivinationData()
    return buildHexagramDisplayState(data, generateHexagramCode(data.yaoStates)).guaName
}

@Composable
internal fun RecordsPage(
    records: List<DivinationRecord>,
    onOpenRecord: (DivinationRecord) -> Unit,
    onDeleteRecord: (DivinationRecord) -> Unit,
    onDeleteRecords: (List<DivinationRecord>) -> Unit,
    onClearRecords: () -> Unit,
) {
    val colors = LocalLiuYaoThemeColors.current
    var query by remember { mutableStateOf("") }
    var sortOption by remember { mutableStateOf(RecordsSortOption.DateDescending) }
    var showSortMenu by remember { mutableStateOf(false) }
    val isEditMode = remember { mutableStateOf(false) }
    // Emptied whenever edit mode is toggled and after a confirmed action, so a selection never
    // carries over into another edit session.
    val selectedRecordIds = remember { mutableStateOf(emptySet<Any?>()) }
    // The pending confirm: "delete" for the selected records, "clear" for all, null for none.
    var confirm by remember { mutableStateOf<String?>(null) }
    // Recomputed only when records, query or sort change; a blank query skips filtering entirely.
    val list = remember(records, query, sortOption) {
        // Matched as the classic records screen does: trimmed, ignoring case.
        val matched = if (query.isBlank()) records else records.filter {
            // Only the query is trimmed, so typing " 乾 " matches exactly what "乾" matches.
            classicRecordSearchText(it, recordGuaName(it)).contains(query.trim(), ignoreCase = true)
        }
        when (sortOption) {
            // sortedBy and sortedByDescending are stable, so records that tie keep their incoming
            // order.
            RecordsSortOption.DateDescending -> matched.sortedByDescending { it.createdAt }
            RecordsSortOption.DateAscending -> matched.sortedBy { it.createdAt }
            // Categories compare as plain strings in natural order, so records of one category end
            // up next to each other.
            RecordsSortOption.Category -> matched.sortedBy { it.questionCategory }
        }
    }

    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("搜索卦例", color = colors.mutedText) },
                trailingIcon = {
                    if (query.isNotEmpty()) {
                        // RecordsSearchClear receives the query setter that the close button uses.
                        IconButton(onClick = RecordsSearchClear { query = it }) {
                            Icon(Icons.Filled.Close, contentDescription = "清除搜索", tint = colors.mutedText)
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            Box {
                TextButton(onClick = { showSortMenu = true }) { Text("排序", color = colors.accent, fontFamily = homeFontSB) }
                // Picking an option closes the menu; the current option is drawn in the accent
                // colour.
                DropdownMenu(expanded = showSortMenu, onDismissRequest = { showSortMenu = false }) {
                    RecordsSortOption.entries.forEach { option ->
                        DropdownMenuItem(
                            text = { Text(option.title, color = if (option == sortOption) colors.accent else colors.primaryText) },
                            onClick = {
                                sortOption = option
                                showSortMenu = false
                            },
                        )
                    }
                }
            }
            // Toggling edit mode in either direction empties the selection.
            TextButton(onClick = {
                isEditMode.value = !isEditMode.value
                selectedRecordIds.value = emptySet()
            }) { Text(if (isEditMode.value) "完成" else "编辑", color = colors.accent, fontFamily = homeFontSB) }
        }
        if (isEditMode.value) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("已选 ${selectedRecordIds.value.size} 条", Modifier.weight(1f), color = colors.secondaryText)
                // Delete is disabled while nothing is selected, and Clear is disabled only when
                // there are no records at all, whatever the search shows.
                TextButton(onClick = { confirm = "delete" }, enabled = selectedRecordIds.value.isNotEmpty()) { Text("删除所选") }
                TextButton(onClick = { confirm = "clear" }, enabled = records.isNotEmpty()) { Text("清空") }
            }
        }
        if (list.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Separates an empty store from a search with no matches.
                Text(if (records.isEmpty()) "暂无卦例" else "未找到相关卦例", color = colors.mutedText, fontFamily = homeFontSB)
            }
        } else {
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The key and content type for each index come from helpers built on the current
                // filtered list.
                items(
                    count = list.size,
                    key = RecordsPageItemKey(RecordsPageIdKey as Function1<Any?, Any>, list)::invoke,
                    contentType = RecordsItemsContentType(RecordsPageNullItemType::invoke, list),
                ) { index ->
                    RecordsListItemContent(list, isEditMode, selectedRecordIds, onOpenRecord, onDeleteRecord)(this, index)
                }
            }
        }
    }

    // The dialog is composed only while confirm is set, and dismissing it keeps the selection.
    // Confirming runs the action, empties the selection, leaves edit mode and closes the dialog.
    // Deletion filters the full records list by id, so a selected record that the current search
    // hides is still deleted.
    confirm?.let { action ->
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = { Text(if (action == "clear") "清空卦例" else "删除卦例") },
            text = { Text(if (action == "clear") "确定清空全部卦例吗？" else "确定删除所选的 ${selectedRecordIds.value.size} 条卦例吗？") },
            confirmButton = {
                TextButton(onClick = {
                    if (action == "clear") onClearRecords() else onDeleteRecords(records.filter { it.id in selectedRecordIds.value })
                    selectedRecordIds.value = emptySet()
                    isEditMode.value = false
                    confirm = null
                }) { Text("确定", color = colors.accent) }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text("取消") } },
        )
    }
}

/**
 * Each row keeps its own horizontal offset in pixels. The reveal width is 80dp converted with the
 * current density, and the two gesture helpers receive both values.
 */
@Composable
internal fun RecordRow(
    record: DivinationRecord,
    isEditMode: Boolean,
    isSelected: Boolean,
    onToggleSelection: () -> Unit,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    val colors = LocalLiuYaoThemeColors.current
    val deleteRevealWidth = with(LocalDensity.current) { 80.dp.toPx() }
    // Remembered per row, so a row that was dragged open stays open across recompositions.
    val offsetX = remember { mutableStateOf(0f) }
    Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))) {
        // The delete button sits behind the row and is there only while the row is dragged open.
        if (offsetX.value < 0f && !isEditMode) {
            Box(
                Modifier.matchParentSize().background(colors.accent),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // The delete target is as wide as the reveal width.
                Text(
                    "删除",
                    Modifier.width(80.dp).clickable(onClick = onDelete).padding(vertical = 12.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // In edit mode the offset is forced to 0, which draws an opened row closed without
        // changing offsetX. The click switches between toggling selection and opening the record.
        Row(
            Modifier
                .offset { IntOffset(if (isEditMode) 0 else offsetX.value.roundToInt(), 0) }
                .fillMaxWidth()
                .background(colors.surface)
                .border(1.dp, colors.border, RoundedCornerShape(12.dp))
                .pointerInput(isEditMode) {
                    // pointerInput is keyed on isEditMode, so the handler restarts when the mode
                    // changes; in edit mode it installs no drag detection.
                    if (!isEditMode) {
                        detectHorizontalDragGestures(
                            onDragEnd = RecordRowSnapOffset(deleteRevealWidth, offsetX)::invoke,
                            onHorizontalDrag = RecordRowDragOffset(deleteRevealWidth, offsetX)::invoke,
                        )
                    }
                }
                .clickable(onClick = if (isEditMode) onToggleSelection else onClick)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isEditMode) {
                // With a null onCheckedChange the checkbox takes no taps itself; the row's
                // clickable toggles the selection.
                Checkbox(checked = isSelected, onCheckedChange = null, modifier = Modifier.padding(end = 10.dp))
            }
            Column(Modifier.weight(1f)) {
                Row {
                    Text(record.dateString, Modifier.weight(1f), color = colors.mutedText, fontSize = 12.sp)
                    Text(record.questionCategory, color = colors.accent, fontSize = 12.sp)
                }
                // A blank question shows a placeholder, and long text is cut to one line with an
                // ellipsis.
                Text(
                    record.questionDetails.ifBlank { "未填写问题" },
                    color = colors.primaryText,
                    fontFamily = homeFontSB,
                    fontSize = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Recomputed from the line states on every composition of the row.
                Text(recordGuaName(record), color = colors.secondaryText, fontSize = 13.sp)
            }
        }
    }
}
