/*
 * Maps a record to its id string, so each record gets its own key.
 */
package com.example.liuyao2026

internal object RecordsPageIdKey : Function1<DivinationRecord, String> {
    override fun invoke(it: DivinationRecord): String = it.id
}
