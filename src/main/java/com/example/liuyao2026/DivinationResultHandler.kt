/*
 * Takes a finished divination and clears input focus. It stores the divination as the current
 * data, saves its question category as the last selected one, and then switches to the hexagram
 * view.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DivinationResultHandler(
    private val currentData: MutableState<DivinationData?>,
    private val settingsStore: AppSettingsStore,
    private val showHexagram: MutableState<Boolean>,
    private val divinationInputFocused: MutableState<Boolean>
) : (DivinationData) -> Unit {
    override fun invoke(data: DivinationData) {
        divinationInputFocused.value = false
        currentData.value = data
        settingsStore.updateLastSelectedCategory(data.questionCategory)
        // This is set last, so the hexagram view opens only after currentData already holds the
        // new result.
        showHexagram.value = true
    }
}
