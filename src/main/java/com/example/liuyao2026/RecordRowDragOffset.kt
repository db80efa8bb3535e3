/*
 * Applies one horizontal drag step to a row's offset, which is clamped so the row slides only
 * left, and by at most deleteRevealWidth.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

internal class RecordRowDragOffset(
    private val deleteRevealWidth: Float,
    private val offsetX: MutableState<Float>,
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // With a width of 200 and an offset of -150, a drag of -80 gives -230, which is clamped to
        // -200, and a drag of +300 gives 0.
        offsetX.value = (offsetX.value + dragAmount).coerceIn(-deleteRevealWidth, 0f)
    }
}
