/*
 * Callback with no arguments that reloads the shared records list from the record store through
 * refreshRecords.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class RefreshRecordsAction(
    private val recordStore: DivinationRecordStore,
    private val records: MutableState<List<DivinationRecord>>
) : () -> Unit {
    override fun invoke() {
        refreshRecords(recordStore, records)
    }
}
