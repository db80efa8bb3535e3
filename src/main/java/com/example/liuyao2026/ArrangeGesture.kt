/*
 * Tells a tap from a press-and-drag on the arrange button, looping so that each new press is
 * handled in turn. A press that ends before the long-press timeout calls onArrange. A press held
 * past the timeout calls onLongPressStart, then reports the method under the finger through
 * onMethodHover on each move and commits it with onMethodSelected on release. longPressReached
 * keeps latestPosition current while waiting.
 */
package com.example.liuyao2026

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

internal suspend fun AwaitPointerEventScope.arrangeGesture(
    onArrange: () -> Unit,
    onLongPressStart: () -> Unit,
    buttonSize: MutableState<IntSize>,
    onMethodHover: (ArrangeMethod) -> Unit,
    onMethodSelected: (ArrangeMethod) -> Unit
) {
    while (true) {
        // requireUnconsumed = false also accepts a down that another handler has already consumed.
        val down = awaitFirstDown(requireUnconsumed = false)
        var latestPosition = down.position
        // withTimeoutOrNull gives null only if the timeout expires first; longPressReached
        // otherwise returns false, which is non-null and so counts as a tap.
        val longPressReached = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
            longPressReached(
                down = down,
                onPosition = { latestPosition = it }
            )
        }
        if (longPressReached != null) {
            onArrange()
            continue
        }

        onLongPressStart()
        // The first hover uses where the finger is at timeout, not where it went down.
        var selectedMethod = resolveArrangeMethod(latestPosition, buttonSize.value)
        onMethodHover(selectedMethod)
        do {
            val event = awaitPointerEvent()
            // The drag follows the original pointer id, falling back to any change; an event with
            // no changes ends the drag without a selection.
            val drag = event
                .changes
                .firstOrNull { it.id == down.id }
                ?: event.changes.firstOrNull()
                ?: break
            if (!drag.pressed) {
                onMethodSelected(selectedMethod)
                break
            }
            selectedMethod = resolveArrangeMethod(drag.position, buttonSize.value)
            onMethodHover(selectedMethod)
            drag.consume()
        } while (true)
    }
}
