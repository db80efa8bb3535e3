/*
 * A shared no-argument callback that does nothing when it is invoked.
 */
package com.example.liuyao2026

private object CalendarPanelEmptyAction : () -> Unit {
    override fun invoke() {
        // No-op.
    }
}
