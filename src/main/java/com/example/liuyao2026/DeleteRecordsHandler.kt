/*
 * Deletes each given record from the store by id, then reloads the shared list once after all the
 * deletions. An empty list still causes one refresh.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DeleteRecordsHandler(
    private val recordStore: DivinationRecordStore,
    private val records: MutableState<List<DivinationRecord>>
) : (List<DivinationRecord>) -> Unit {
    override fun invoke(toDelete: List<DivinationRecord>) {
        toDelete.forEach { recordStore.deleteRecord(it.id) }
        refreshRecords(recordStore, records)
    }
}
