/*
 * Renders one record row of a lazy list by index, reading edit mode and the selected-id set from
 * shared mutable state. Toggling selection assigns a new set with the id added or removed, and
 * taps and deletes pass the record to the supplied callbacks.
 */
package com.example.liuyao2026

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RecordsListItemContent(
    private val items: List<Any?>,
    private val isEditMode: MutableState<Boolean>,
    private val selectedRecordIds: MutableState<Set<Any?>>,
    private val onOpenRecord: (DivinationRecord) -> Unit,
    private val onDeleteRecord: (DivinationRecord) -> Unit
) {
    @Composable
    public operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // Every item must be a DivinationRecord; any other type throws ClassCastException.
        val item = items[index] as DivinationRecord
        RecordRow(
            record = item,
            isEditMode = isEditMode.value,
            isSelected = selectedRecordIds.value.contains(item.id),
            onToggleSelection = {
                // Adds the record to the selection, or removes it if already selected
                selectedRecordIds.value = if (item.id in selectedRecordIds.value) {
                    selectedRecordIds.value - item.id
                } else {
                    selectedRecordIds.value + item.id
                }
            },
            onClick = { onOpenRecord(item) },
            onDelete = { onDeleteRecord(item) }
        )
    }
}
