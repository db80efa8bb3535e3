/*
 * Adds the record's id to the selected set if it is missing and removes it otherwise, storing a
 * new set each time.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class RecordsPageToggleSelection(
    private val record: DivinationRecord,
    private val selectedRecordIds: MutableState<Set<String>>,
) : Function0<Unit> {
    override fun invoke() {
        // Only the id is stored, so records that share an id are selected or cleared together.
        selectedRecordIds.value = if (record.id in selectedRecordIds.value) {
            selectedRecordIds.value - record.id
        } else {
            selectedRecordIds.value + record.id
        }
    }
}
