/*
 * A disposal result whose dispose does nothing, for effects that need no cleanup.
 */
package com.example.liuyao2026

import androidx.compose.runtime.DisposableEffectResult

internal class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {}
}
