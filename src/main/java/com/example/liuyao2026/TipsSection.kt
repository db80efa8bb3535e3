package com.example.liuyao2026

/**
 * File-private holder of a title and its items. The list keeps the order it is given.
 */
private data class TipsSection(
    val title: String,
    val items: List<String>
)
