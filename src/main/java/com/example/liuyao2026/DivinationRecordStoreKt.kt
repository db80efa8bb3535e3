@file:JvmName("DivinationRecordStoreKt")

package com.example.liuyao2026

import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private val aiConversationGson = Gson()
private val aiConversationListType = object : TypeToken<List<AIConversationMessage>>() {}.type

fun encodeAIConversation(messages: List<AIConversationMessage>): String {
    // An empty conversation is stored as an empty string, which decodeAIConversation reads back as
    // an empty list.
    if (messages.isEmpty()) return ""
    return aiConversationGson.toJson(messages)
}

fun decodeAIConversation(raw: String): List<AIConversationMessage> {
    if (raw.isBlank()) return emptyList()
    // Any parse failure yields an empty list. Messages with other roles or blank content are
    // dropped.
    return runCatching {
        aiConversationGson.fromJson<List<AIConversationMessage>>(raw, aiConversationListType)
            .orEmpty()
            .filter { it.role == "user" || it.role == "assistant" }
            .filter { it.content.isNotBlank() }
    }.getOrDefault(emptyList())
}

/** One turn of an AI conversation: role "user" or "assistant", and its text. */
data class AIConversationMessage(
    val role: String,
    val content: String,
)

/** Reloads the records list from the store. */
internal fun refreshRecords(recordStore: DivinationRecordStore, records: MutableState<List<DivinationRecord>>) {
    records.value = recordStore.loadRecords()
}

/**
 * Saves data with its notes, AI reply (sourceDate) and encoded conversation (sourceMonth), updating
 * the record focus names or a matching one, then shows the Records tab's list.
 */
internal fun saveRecord(
    recordStore: DivinationRecordStore,
    records: MutableState<List<DivinationRecord>>,
    selectedTab: MutableState<MainTab>,
    selectedRecord: MutableState<DivinationRecord?>,
    data: DivinationData,
    question: String,
    sourceDate: String?,
    sourceMonth: String?,
    focus: String?
): SaveRecordResult {
    val result = recordStore.saveOrUpdate(data, question, aiResult = sourceDate, existingId = focus, aiConversation = sourceMonth)
    refreshRecords(recordStore, records)
    selectedRecord.value = null
    selectedTab.value = MainTab.Records
    return result
}
