/*
 * Bundles three text values into one immutable record with value-based equality, so they can be
 * passed around and compared together.
 */
package com.example.liuyao2026

internal data class DetailBodyShenInfo(
    val shiShenText: String,
    val guaShenText: String,
    val guaShenZhi: String
)
