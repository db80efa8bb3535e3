/*
 * Writes edited notes into the state, keeping only the first 1000 characters; longer input is cut,
 * not rejected.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class NotesChangeListener(
    private val notesState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        notesState.value = value.take(1000)
    }
}
