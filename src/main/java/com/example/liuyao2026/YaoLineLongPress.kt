/*
 * Adapts a no-argument long-press callback to the offset-taking form, ignoring the position.
 */
package com.example.liuyao2026

import androidx.compose.ui.geometry.Offset

internal class YaoLineLongPress(
    private val onLongPress: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        onLongPress()
    }
}
