/*
 * Negates the bound boolean state on each call; repeated calls alternate.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ToggleShenSha(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
