/*
 * Pairs a saved DivinationRecord with a created flag from the save.
 */
package com.example.liuyao2026

data class SaveRecordResult(
    val record: DivinationRecord,
    val created: Boolean,
)
