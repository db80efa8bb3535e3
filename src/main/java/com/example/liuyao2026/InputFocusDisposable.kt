/*
 * When its effect is disposed, it reports focus lost, so the input isn't left marked as focused.
 */
package com.example.liuyao2026

import androidx.compose.runtime.DisposableEffectResult

internal class InputFocusDisposable(
    private val onInputFocusChange: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onInputFocusChange(false)
    }
}
