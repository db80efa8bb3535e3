/*
 * Turns a markdown element into display text: list items get a bullet or number prefix, and
 * asterisk emphasis markers are stripped.
 */
package com.example.liuyao2026

internal object MarkdownElementText : (MarkdownElement) -> CharSequence {
    public override fun invoke(element: MarkdownElement): CharSequence {
        val prefix = when (element.type) {
            MarkdownElementType.ListItem -> "• "
            // A missing number shows as 1.
            MarkdownElementType.NumberedListItem -> "${element.number ?: 1}. "
            else -> ""
        }
        return "$prefix${element.content.replace(Regex("\\*\\*\\*(.*?)\\*\\*\\*"), "$1").replace(Regex("\\*\\*(.*?)\\*\\*"), "$1").replace(
            Regex("\\*(.*?)\\*"),
            "$1"
        )}"
    }
}
