/*
 * Wraps copyResult as a no-argument callback, binding the context, result data, display state,
 * changing flag and simple-mode state at construction so it can be passed wherever a () -> Unit is
 * expected.
 */
package com.example.liuyao2026

import android.content.Context

import androidx.compose.runtime.MutableState

internal class CopyResultAction(
    private val context: Context,
    private val data: DivinationData,
    private val state: HexagramDisplayState,
    private val hasChanging: Boolean,
    private val simpleModeState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        copyResult(context, data, state, hasChanging, simpleModeState)
    }
}
