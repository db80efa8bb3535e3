package com.example.liuyao2026

import androidx.compose.runtime.Composable

internal val tipsSections: List<TipsSection> = emptyList()

@Composable
internal fun TipsPage() {
}
