/*
 * Flips the bound boolean state on every call, so two calls restore it.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ToggleHiddenYao(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
