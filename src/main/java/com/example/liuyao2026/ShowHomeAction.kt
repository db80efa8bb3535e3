/*
 * Goes back to the home screen: it clears input focus, hides the hexagram view and raises
 * homeScreenVersion by one, for example from 3 to 4, so anything keyed on that value sees a
 * change.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ShowHomeAction(
    private val showHexagram: MutableState<Boolean>,
    private val homeScreenVersion: MutableState<Int>,
    private val divinationInputFocused: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        divinationInputFocused.value = false
        showHexagram.value = false
        homeScreenVersion.value = homeScreenVersion.value + 1
    }
}
