package com.example.liuyao2026

/**
 * A holder of a title and its items. The list keeps the order it is given.
 */
internal data class TipsSection(
    val title: String,
    val items: List<String>
)
