/*
 * Hides the Tianji prompt by setting its shown state to false.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class HideTianjiPromptAction(private val showTianjiPrompt: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setShowTianjiPrompt(showTianjiPrompt, false)
    }
}
