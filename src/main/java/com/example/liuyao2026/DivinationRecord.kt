/*
 * Holds one saved divination: the question, the date and its four ganzhi pillars, xunKong, the yao
 * states, free-text notes, AI result and thoughts, plus timestamps and an archived flag. The
 * secondary constructor and toDivinationData convert between this record and DivinationData;
 * classicFileName derives a display name from the date and question.
 */
package com.example.liuyao2026

import java.util.UUID

/**
 * createdAt and lastModified use separate default calls, so they may differ slightly. The
 * secondary constructor leaves the AI result, thoughts and timestamps at their defaults.
 */
data class DivinationRecord(
    val id: String = UUID.randomUUID().toString(),
    val gender: String,
    val questionCategory: String,
    val questionDetails: String,
    val dateString: String,
    val isGanzhiFromSolar: Boolean,
    val ganzhiYear: GanzhiInfo,
    val ganzhiMonth: GanzhiInfo,
    val ganzhiDay: GanzhiInfo,
    val ganzhiHour: GanzhiInfo,
    val xunKong: String,
    val solarTermPrompt: String?,
    val yaoStates: List<Int>,
    val interpretationNotes: String = "",
    val aiInterpretationResult: String = "",
    val divinationThoughts: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val lastModified: Long = System.currentTimeMillis(),
    val archived: Boolean = false
) {
    /** A record of data under a given id, as the classic result page saves it. */
    constructor(id: String, archived: Boolean, data: DivinationData, interpretationNotes: String) : this(
        id = id, gender = data.gender, questionCategory = data.questionCategory, questionDetails = data.questionDetails,
        dateString = data.dateString, isGanzhiFromSolar = data.isGanzhiFromSolar, ganzhiYear = data.ganzhiYear,
        ganzhiMonth = data.ganzhiMonth, ganzhiDay = data.ganzhiDay, ganzhiHour = data.ganzhiHour, xunKong = data.xunKong,
        solarTermPrompt = data.solarTermPrompt, yaoStates = data.yaoStates, interpretationNotes = interpretationNotes,
        archived = archived
    )

    /**
     * Drops id, notes, AI result, thoughts, timestamps and archived, so a round trip through the
     * secondary constructor loses the AI result and thoughts.
     */
    fun toDivinationData(): DivinationData {
        return DivinationData(
            gender = gender,
            questionCategory = questionCategory,
            questionDetails = questionDetails,
            dateString = dateString,
            ganzhiYear = ganzhiYear,
            ganzhiMonth = ganzhiMonth,
            ganzhiDay = ganzhiDay,
            ganzhiHour = ganzhiHour,
            xunKong = xunKong,
            solarTermPrompt = solarTermPrompt,
            yaoStates = yaoStates,
            isGanzhiFromSolar = isGanzhiFromSolar
        )
    }

    fun classicFileName(): String {
        val detail = questionDetails.ifBlank { "未填写问题" }
        // The suffix is added only when the pillars were not derived from the solar date.
        val mode = if (isGanzhiFromSolar) "" else "(干支历)"
        return "${classicDateString()}$detail$mode"
    }

    private fun classicDateString(): String {
        val digits = dateString.filter { it.isDigit() }
        // For example, "2026-03-05 14:30:00" yields the digits 20260305143000, trimmed to
        // 202603051430. Fewer than 12 digits are returned whole.
        return if (digits.length >= 12) digits.take(12) else digits
    }
}
