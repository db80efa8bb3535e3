/*
 * Tells a tap from a long press on a save button in a pointer input loop. A press released before
 * the long-press timeout hides the menu and calls onSave. Holding past the timeout opens the
 * action menu, and moving the pointer updates the highlighted action from its position and the
 * button size. Releasing runs that action's callback and closes the menu; the shared states tell
 * the UI whether the menu is open and which action is active.
 */
package com.example.liuyao2026

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

internal class SaveCircleGesture(
    private val showActions: MutableState<Boolean>,
    private val activeAction: MutableState<DetailSaveAction?>,
    private val onSave: () -> Unit,
    private val buttonSize: MutableState<IntSize>,
    private val onBack: () -> Unit,
    private val onAi: () -> Unit,
    private val onCopy: () -> Unit
) {
    public suspend fun AwaitPointerEventScope.detectSaveGesture() {
        while (true) {
            val down = awaitFirstDown(requireUnconsumed = false)
            var currentPosition = down.position
            // Null when the pointer is still held after the long-press timeout
            val released = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                while (true) {
                    val event = awaitPointerEvent()
                    // Prefers the change for the original pointer, falling back to any pointer; an
                    // event with no changes ends the wait and counts as a release.
                    val change = event.changes.firstOrNull { it.id == down.id } ?: event.changes.firstOrNull() ?: break
                    currentPosition = change.position
                    if (!change.pressed) {
                        break
                    }
                }
            }

            if (released == null) {
                showActions.value = true
                var action = resolveDetailSaveAction(currentPosition, buttonSize.value)
                activeAction.value = action
                while (true) {
                    val event = awaitPointerEvent()
                    val change = event.changes.firstOrNull { it.id == down.id } ?: event.changes.firstOrNull() ?: break
                    if (change.pressed) {
                        action = resolveDetailSaveAction(change.position, buttonSize.value)
                        activeAction.value = action
                        // Consumed so that other handlers which check consumption ignore this
                        // drag.
                        change.consume()
                        continue
                    }
                    // On release, the action last under the pointer runs; any other value,
                    // including null, runs nothing.
                    when (action) {
                        DetailSaveAction.Back -> onBack()
                        DetailSaveAction.Ai -> onAi()
                        DetailSaveAction.Copy -> onCopy()
                        else -> Unit
                    }
                    showActions.value = false
                    activeAction.value = null
                    break
                }
            } else {
                showActions.value = false
                activeAction.value = null
                onSave()
            }
        }
    }
}
