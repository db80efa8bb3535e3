package com.example.liuyao2026

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun setMessage(messageState: MutableState<String>, message: String) {
    messageState.value = message
}

@Composable
internal fun SettingsPage(settingsStore: AppSettingsStore) {
}
