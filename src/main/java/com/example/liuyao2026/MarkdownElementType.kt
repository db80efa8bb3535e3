/*
 * Block kinds: four heading levels, paragraphs, plain list items, numbered items.
 */
package com.example.liuyao2026

internal enum class MarkdownElementType {
    Heading1,
    Heading2,
    Heading3,
    Heading4,
    Paragraph,
    ListItem,
    NumberedListItem,
}
