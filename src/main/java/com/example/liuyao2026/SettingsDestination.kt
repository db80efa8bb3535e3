/*
 * Names the two settings destinations, Ai and Category, as enum constants.
 */
package com.example.liuyao2026

internal enum class SettingsDestination {
    Ai,
    Category,
}
