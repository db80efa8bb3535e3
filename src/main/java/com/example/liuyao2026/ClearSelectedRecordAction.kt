/*
 * Callback that clears the shared selected record by setting it to null, so that no record stays
 * selected.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ClearSelectedRecordAction(
    private val selectedRecord: MutableState<DivinationRecord?>
) : () -> Unit {
    override fun invoke() {
        selectedRecord.value = null
    }
}
