/*
 * Immutable value of five strings that compares equal field by field, as data classes do.
 */
package com.example.liuyao2026

internal data class GanzhiPickerSelection(
    val yearZhi: String,
    val monthZhi: String,
    val dayGan: String,
    val dayZhi: String,
    val hourZhi: String
)
