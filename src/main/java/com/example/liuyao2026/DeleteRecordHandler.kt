/*
 * Deletes one record from the store by its id, then reloads the shared records list through
 * refreshRecords so the list matches the store again.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DeleteRecordHandler(
    private val recordStore: DivinationRecordStore,
    private val records: MutableState<List<DivinationRecord>>
) : (DivinationRecord) -> Unit {
    override fun invoke(record: DivinationRecord) {
        recordStore.deleteRecord(record.id)
        refreshRecords(recordStore, records)
    }
}
