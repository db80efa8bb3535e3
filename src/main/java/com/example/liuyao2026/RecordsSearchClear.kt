/*
 * Clears search text by sending an empty string to the callback.
 */
package com.example.liuyao2026

internal class RecordsSearchClear(
    private val onValueChange: (String) -> Unit
) : () -> Unit {
    public override fun invoke() {
        onValueChange("")
    }
}
