@file:JvmName("DivinationRecordStoreKt")

package com.example.liuyao2026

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
