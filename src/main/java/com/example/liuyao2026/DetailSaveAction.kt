/*
 * Defines three action constants visible only inside this module; their ordinals 0, 1 and 2 follow
 * declaration order.
 */
package com.example.liuyao2026

internal enum class DetailSaveAction {
    Back,
    Ai,
    Copy
}
