package com.example.liuyao2026

private class RecordsSearchClear(
    private val onValueChange: (String) -> Unit
) : () -> Unit {
    public override fun invoke() {
        // Clearing sends an empty query through the normal change callback.
        onValueChange("")
    }
}
