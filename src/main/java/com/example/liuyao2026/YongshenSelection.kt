package com.example.liuyao2026

/**
 * File-private; index is read against the given column. Equality compares all four fields.
 */
private data class YongshenSelection(
    val column: YaoColumn,
    val index: Int,
    val diZhi: String,
    val element: LiuYaoWuXing
)
