/*
 * Follows the pressed pointer and reports each position until the pointer lifts or an event has no
 * changes, then returns false. So its only results are false or cancellation by the caller.
 */
package com.example.liuyao2026

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

internal suspend fun AwaitPointerEventScope.longPressReached(
    down: PointerInputChange,
    onPosition: (Offset) -> Unit
): Boolean {
    while (true) {
        val event = awaitPointerEvent()
        val moved = event
            .changes
            .firstOrNull { it.id == down.id }
            ?: event.changes.firstOrNull()
            ?: return false
        // The position is reported before the pressed check, so the release point is delivered
        // too.
        onPosition(moved.position)
        if (!moved.pressed) return false
    }
}
