/*
 * Writes the given focus flag into the shared divination input-focus state and does nothing else.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class InputFocusSetter(
    private val divinationInputFocused: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        divinationInputFocused.value = focused
    }
}
