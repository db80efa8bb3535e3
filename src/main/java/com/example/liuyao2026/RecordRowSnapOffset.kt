/*
 * Snaps a row fully open or fully closed, depending on whether it has moved past half the reveal
 * width.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class RecordRowSnapOffset(
    private val deleteRevealWidth: Float,
    private val offsetX: MutableState<Float>,
) : Function0<Unit> {
    override fun invoke() {
        // With a width of 200, an offset of -100 snaps to -200 and -99 snaps to 0.
        offsetX.value = if (offsetX.value <= -deleteRevealWidth / 2f) {
            -deleteRevealWidth
        } else {
            0f
        }
    }
}
