/*
 * Callable object that forwards the data, notes, optional AI result, optional AI conversation and
 * optional existing id to saveRecord. It binds the record store and the shared records, tab and
 * selected-record states, so callers pass only the record contents and get saveRecord's
 * SaveRecordResult back.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SaveRecordRequest(
    private val recordStore: DivinationRecordStore,
    private val records: MutableState<List<DivinationRecord>>,
    private val selectedTab: MutableState<MainTab>,
    private val selectedRecord: MutableState<DivinationRecord?>
) : (DivinationData, String, String?, String?, String?) -> SaveRecordResult {
    override fun invoke(
        data: DivinationData,
        notes: String,
        aiResult: String?,
        aiConversation: String?,
        existingId: String?
    ): SaveRecordResult = saveRecord(
        recordStore = recordStore,
        records = records,
        selectedTab = selectedTab,
        selectedRecord = selectedRecord,
        data = data,
        notes = notes,
        aiResult = aiResult,
        aiConversation = aiConversation,
        existingId = existingId
    )
}
