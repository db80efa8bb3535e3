package com.example.liuyao2026

/**
 * The 用神 chosen on the result page; index is read against the given column. Equality compares
 * all four fields.
 */
internal data class YongshenSelection(
    val column: YaoColumn,
    val index: Int,
    val diZhi: String,
    val element: LiuYaoWuXing
)
