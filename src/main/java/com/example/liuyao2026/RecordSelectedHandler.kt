/*
 * Callback that stores the record it is given as the shared selected record, replacing any earlier
 * one.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class RecordSelectedHandler(
    private val selectedRecord: MutableState<DivinationRecord?>
) : (DivinationRecord) -> Unit {
    override fun invoke(record: DivinationRecord) {
        selectedRecord.value = record
    }
}
