/*
 * Each invocation inverts the bound boolean state; no other state is touched.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ToggleMemo(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
