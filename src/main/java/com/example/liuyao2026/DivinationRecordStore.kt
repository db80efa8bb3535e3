/*
 * Keeps divination records as one JSON array in the app's files directory, read and rewritten
 * whole through Gson on every call. Each write path in DivinationRecordStore loads the full list
 * with failOnError, changes it in memory and hands it to persist, which sorts by createdAt, newest
 * first, before writing. saveOrUpdate tries three outcomes in order: edit the record with the
 * given id, refresh a record of the same divination, or append a new one. Top-level helpers store
 * AI conversation turns as a JSON string, and update Compose state after a save.
 */
package com.example.liuyao2026

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DivinationRecordStore(context: Context) {
    private val gson = Gson()
    /**
     * The name is fixed, so every store built from the same context reads and writes one shared
     * file.
     */
    private val recordsFile = File(context.filesDir, "divination_records.json")
    /**
     * Built once because Gson needs the full generic list type; a plain class literal would lose
     * the element type to erasure.
     */
    private val recordListType = object : TypeToken<List<DivinationRecord>>() {}.type

    fun loadRecords(failOnError: Boolean = false): List<DivinationRecord> {
        if (!recordsFile.exists()) {
            return emptyList()
        }

        // A missing, unreadable or malformed file reads as an empty list. Saves and deletes read
        // with failOnError, so they fail instead of overwriting a file they could not read.
        return runCatching {
            val parsed = gson.fromJson<List<DivinationRecord>>(recordsFile.readText(), recordListType)
            // Gson gives null for an empty file, hence orEmpty. Sorting here matches persist, so
            // callers always see the newest createdAt first.
            parsed.orEmpty().sortedByDescending { it.createdAt }
        }.getOrElse { if (failOnError) throw it else emptyList() }
    }

    fun saveOrUpdate(
        data: DivinationData,
        notes: String,
        aiResult: String? = null,
        existingId: String? = null,
        aiConversation: String? = null
    ): SaveRecordResult {
        // A corrupt file throws here and is left as it is, instead of being replaced by a list
        // holding only this save.
        val records = loadRecords(failOnError = true).toMutableList()
        val now = System.currentTimeMillis()

        // An id that matches no record is not an error. It falls through to the duplicate check
        // and may end in a new record.
        if (existingId != null) {
            val existingIndex = records.indexOfFirst { it.id == existingId }
            if (existingIndex >= 0) {
                val existing = records[existingIndex]
                // Notes always replace the stored notes, while a null aiResult or aiConversation
                // keeps the stored value. The id and createdAt are untouched, so the record keeps
                // its place in the sorted file.
                val updated = existing.copy(
                    gender = data.gender,
                    questionCategory = data.questionCategory,
                    questionDetails = data.questionDetails,
                    dateString = data.dateString,
                    isGanzhiFromSolar = data.isGanzhiFromSolar,
                    ganzhiYear = data.ganzhiYear,
                    ganzhiMonth = data.ganzhiMonth,
                    ganzhiDay = data.ganzhiDay,
                    ganzhiHour = data.ganzhiHour,
                    xunKong = data.xunKong,
                    solarTermPrompt = data.solarTermPrompt,
                    yaoStates = data.yaoStates,
                    interpretationNotes = notes,
                    aiInterpretationResult = aiResult ?: existing.aiInterpretationResult,
                    divinationThoughts = aiConversation ?: existing.divinationThoughts,
                    lastModified = now
                )
                records[existingIndex] = updated
                persist(records)
                return SaveRecordResult(updated, created = false)
            }
        }

        // A matching divination only refreshes notes, AI fields and lastModified. Its other fields
        // are already equal by isSameDivination.
        val duplicateIndex = records.indexOfFirst { it.isSameDivination(data) }
        if (duplicateIndex >= 0) {
            val existing = records[duplicateIndex]
            val updated = existing.copy(
                interpretationNotes = notes,
                aiInterpretationResult = aiResult ?: existing.aiInterpretationResult,
                divinationThoughts = aiConversation ?: existing.divinationThoughts,
                lastModified = now
            )
            records[duplicateIndex] = updated
            persist(records)
            return SaveRecordResult(updated, created = false)
        }

        // Null AI values become empty strings here, so a new record never stores null for them.
        val newRecord = createRecord(
            data = data,
            notes = notes,
            aiResult = aiResult.orEmpty(),
            aiConversation = aiConversation.orEmpty(),
            now = now
        )
        // The fresh createdAt makes persist sort the new record to the front unless another record
        // has a later timestamp.
        records.add(newRecord)
        persist(records)
        return SaveRecordResult(newRecord, created = true)
    }

    /**
     * Saves a record built by the classic result page through saveOrUpdate; false when the file
     * can't be written.
     */
    fun saveRecord(record: DivinationRecord): Boolean = runCatching {
        // No AI values are passed, so a record found by id keeps its stored AI fields. An
        // unreadable file also gives false, because saveOrUpdate loads with failOnError.
        saveOrUpdate(record.toDivinationData(), record.interpretationNotes, existingId = record.id)
    }.isSuccess

    fun deleteRecord(id: String) {
        // An id that is not in the list still rewrites the file, with the same records re-sorted.
        val remaining = loadRecords(failOnError = true).filterNot { it.id == id }
        persist(remaining)
    }

    private fun persist(records: List<DivinationRecord>) {
        val sorted = records.sortedByDescending { it.createdAt }
        recordsFile.writeText(gson.toJson(sorted))
    }

    /**
     * xunKong, solarTermPrompt, notes and the AI fields are not compared. For example, two
     * solar-derived entries that differ only in ganzhiDay still count as the same divination.
     */
    private fun DivinationRecord.isSameDivination(data: DivinationData): Boolean {
        val sameGanzhi =
            ganzhiYear == data.ganzhiYear &&
                ganzhiMonth == data.ganzhiMonth &&
                ganzhiDay == data.ganzhiDay &&
                ganzhiHour == data.ganzhiHour
        // Ganzhi fields are only compared when they were entered manually rather than derived from the solar date
        return gender == data.gender &&
            questionCategory == data.questionCategory &&
            questionDetails == data.questionDetails &&
            dateString == data.dateString &&
            isGanzhiFromSolar == data.isGanzhiFromSolar &&
            (data.isGanzhiFromSolar || sameGanzhi) &&
            yaoStates == data.yaoStates
    }

    private fun createRecord(
        data: DivinationData,
        notes: String,
        aiResult: String,
        aiConversation: String,
        now: Long
    ): DivinationRecord {
        // createdAt and lastModified start equal.
        return DivinationRecord(
            gender = data.gender,
            questionCategory = data.questionCategory,
            questionDetails = data.questionDetails,
            dateString = data.dateString,
            isGanzhiFromSolar = data.isGanzhiFromSolar,
            ganzhiYear = data.ganzhiYear,
            ganzhiMonth = data.ganzhiMonth,
            ganzhiDay = data.ganzhiDay,
            ganzhiHour = data.ganzhiHour,
            xunKong = data.xunKong,
            solarTermPrompt = data.solarTermPrompt,
            yaoStates = data.yaoStates,
            interpretationNotes = notes,
            aiInterpretationResult = aiResult,
            divinationThoughts = aiConversation,
            createdAt = now,
            lastModified = now
        )
    }
}

/**
 * Shared by the two conversation helpers, apart from the store's own Gson instance.
 */
private val aiConversationGson = Gson()
private val aiConversationListType = object : TypeToken<List<AIConversationMessage>>() {}.type

fun encodeAIConversation(messages: List<AIConversationMessage>): String {
    // An empty list is stored as "", and decodeAIConversation reads that back as an empty list, so
    // the round trip holds.
    if (messages.isEmpty()) return ""
    return aiConversationGson.toJson(messages)
}

fun decodeAIConversation(raw: String): List<AIConversationMessage> {
    if (raw.isBlank()) return emptyList()
    // Any parse error yields an empty list, not a partial one. For example, a "system" turn plus a
    // blank "user" turn decodes to an empty list.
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
    /**
     * Loads without failOnError, so an unreadable file shows here as an empty list instead of
     * throwing.
     */
    records.value = recordStore.loadRecords()
}

/**
 * Saves data with its notes, AI reply and encoded conversation, updating the record existingId
 * names or a matching one, then shows the Records tab's list.
 */
internal fun saveRecord(
    recordStore: DivinationRecordStore,
    records: MutableState<List<DivinationRecord>>,
    selectedTab: MutableState<MainTab>,
    selectedRecord: MutableState<DivinationRecord?>,
    data: DivinationData,
    notes: String,
    aiResult: String?,
    aiConversation: String?,
    existingId: String?
): SaveRecordResult {
    // If saveOrUpdate throws, the state changes below never run and the exception reaches the
    // caller.
    val result = recordStore.saveOrUpdate(data, notes, aiResult = aiResult, existingId = existingId, aiConversation = aiConversation)
    refreshRecords(recordStore, records)
    // Runs after the refresh, so nothing selected still points at the record as it was before this
    // save.
    selectedRecord.value = null
    selectedTab.value = MainTab.Records
    return result
}
