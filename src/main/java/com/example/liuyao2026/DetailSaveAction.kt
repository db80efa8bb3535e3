package com.example.liuyao2026

/**
 * Declaration order fixes the ordinals, so reordering changes any ordinal-based handling.
 */
private enum class DetailSaveAction {
    Back,
    Ai,
    Copy
}
