package com.example.liuyao2026

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Sends the conversation to the chat server named in the AI settings and returns the reply's text;
 * a failure throws an exception whose message is the text the page shows.
 */
internal suspend fun requestAiInterpretation(settingsStore: AppSettingsStore, messages: List<AIConversationMessage>): String = TODO()

@Composable
internal fun MarkdownText(text: String, color: Color, modifier: Modifier = Modifier) {
}
