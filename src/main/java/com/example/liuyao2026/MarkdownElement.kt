/*
 * One Markdown block of a given type; number defaults to null.
 */
package com.example.liuyao2026

internal data class MarkdownElement(
    val type: MarkdownElementType,
    val content: String,
    val number: Int? = null,
)
