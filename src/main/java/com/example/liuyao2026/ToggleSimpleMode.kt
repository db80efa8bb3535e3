/*
 * Toggles the bound boolean state per call, reading its current value first.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ToggleSimpleMode(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
