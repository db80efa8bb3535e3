/*
 * Saves the notes, or updates the record with recordId, reading notesState only when invoked so
 * later edits are included, then shows a toast. A null id gets the saved message, and any other id
 * gets the updated one.
 */
package com.example.liuyao2026

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

private class SaveRecordAction(
    private val recordStore: DivinationRecordStore,
    private val data: DivinationData,
    private val recordId: String?,
    private val context: Context,
    private val notesState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        recordStore.saveOrUpdate(data, notesState.value, existingId = recordId)
        Toast.makeText(context, if (recordId == null) "卦象记录已保存" else "卦例批注已更新", Toast.LENGTH_SHORT).show()
    }
}
