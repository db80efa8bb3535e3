/*
 * Holds one inline match's start and end positions, marker and content.
 */
package com.example.liuyao2026

internal data class InlineMarkdownMatch(
    val start: Int,
    val end: Int,
    val marker: String,
    val content: String,
)
