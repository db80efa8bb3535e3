/*
 * Adapts a no-argument tap callback to an offset-taking one, dropping the offset.
 */
package com.example.liuyao2026

import androidx.compose.ui.geometry.Offset

internal class YaoLineTap(
    private val onTap: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        onTap()
    }
}
