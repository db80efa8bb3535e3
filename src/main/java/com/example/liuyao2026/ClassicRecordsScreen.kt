/*
 * Shows a searchable list of saved divination records, each of which can be opened or deleted.
 * Records come from `recordStore` into a state holder that is rebuilt whenever `refreshVersion`
 * changes. The query and that list together drive a filtered list, which is recomputed only when
 * either one changes. The filter matches against text built by `classicRecordSearchText`. Deleting
 * a row goes to the store, reloads the local list so the UI updates at once, and then tells the
 * caller through `onRecordsChanged`.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Joins the file name, category and `guaName` with single spaces, so "a", "b", "c" gives "a b c".
 * A query can therefore match across a field boundary, such as "a b".
 */
fun classicRecordSearchText(record: DivinationRecord, guaName: String): String {
    return listOf(
        record.classicFileName(),
        record.questionCategory,
        guaName
    ).joinToString(separator = " ")
}

@Composable
fun ClassicRecordsScreen(
    recordStore: DivinationRecordStore,
    refreshVersion: Int,
    onBack: () -> Unit,
    onOpenRecord: (DivinationRecord) -> Unit,
    onRecordsChanged: () -> Unit
) {
    // This state has no key, so a change in `refreshVersion` reloads the records but keeps the
    // typed query.
    var query by remember { mutableStateOf("") }
    // Keyed on `refreshVersion`, so the caller forces a fresh `loadRecords()` by changing that
    // value. Apart from that, the list is reloaded only after a delete on this screen.
    val recordsState = remember(refreshVersion) { mutableStateOf(recordStore.loadRecords()) }
    val records = recordsState.value
    // Recomputed only when `records` or `query` changes, not on every recomposition.
    val filteredRecords = remember(records, query) {
        records.filter { record ->
            if (query.isBlank()) {
                true
            } else {
                val searchText = classicRecordSearchText(record, recordGuaName(record))
                // The query is trimmed and matched without case, so "  ABC " finds a record whose
                // search text contains "abc".
                searchText.contains(query.trim(), ignoreCase = true)
            }
        }
    }

    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(38.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both paddings come after the clip, background and click modifiers. They therefore
            // enlarge the gray pill and its tap area instead of adding space outside it.
            Text(
                text = "‹ 返回",
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color(0xFFF2F3F5))
                    .clickable(onClick = onBack)
                    .padding(horizontal = 12.dp, vertical = 7.dp)
                    .padding(start = 12.dp),
                color = Color(0xFF1677FF),
                fontSize = classicCanvasTextSize(15f)
            )
        }

        Box(
            Modifier
                .fillMaxWidth()
                .height(46.dp)
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFF2F3F5))
                .border(1.dp, Color.Black.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The placeholder sits under the text field in the same `Box`. It stays visible for a
            // whitespace-only query too, because `isBlank` is true for such a query.
            if (query.isBlank()) {
                Text(
                    text = "⌕  搜索卦例",
                    color = Color.Gray,
                    fontSize = classicCanvasTextSize(17f)
                )
            }
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxSize(),
                textStyle = TextStyle(
                    color = Color.Black,
                    fontSize = classicCanvasTextSize(17f)
                ),
                singleLine = true
            )
        }

        if (filteredRecords.isEmpty()) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // With a blank query, an empty result means the store has no records; with a real
                // query, it means nothing matched.
                Text(
                    text = if (query.isBlank()) "暂无卦例" else "未找到相关卦例",
                    color = Color.Gray,
                    fontSize = classicCanvasTextSize(17f)
                )
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by record id. Duplicate ids would make the lazy list fail,
                // because every key in it must be unique.
                items(filteredRecords, key = { it.id }) { record ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(35.dp)
                            .clickable { onOpenRecord(record) }
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = record.classicFileName(),
                            modifier = Modifier.weight(1f),
                            color = Color.Black,
                            fontSize = classicCanvasTextSize(20f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = "删除",
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .clickable {
                                    // The delete comes first, then the store is reloaded so the
                                    // deleted row leaves this list at once, and only then is the
                                    // parent notified.
                                    recordStore.deleteRecord(record.id)
                                    recordsState.value = recordStore.loadRecords()
                                    onRecordsChanged()
                                }
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            color = Color(0xFFD83B3B),
                            fontSize = classicCanvasTextSize(13f)
                        )
                    }
                    // A faint one-pixel-high divider is drawn under each row.
                    Box(Modifier.fillMaxWidth().height(1.dp).background(Color.Black.copy(alpha = 0.06f)))
                }
            }
        }
    }
}
