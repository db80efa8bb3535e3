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
        question: String,
        date: String?,
        month: String?,
        focus: String?
    ): SaveRecordResult = saveRecord(
        recordStore = recordStore,
        records = records,
        selectedTab = selectedTab,
        selectedRecord = selectedRecord,
        data = data,
        question = question,
        sourceDate = date,
        sourceMonth = month,
        focus = focus
    )
}
