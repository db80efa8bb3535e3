package com.example.liuyao2026

/**
 * Holds a scale factor, a left/top offset and the background dimensions.
 */
data class ClassicCanvasTransform(
    val scale: Float,
    val left: Float,
    val top: Float,
    val backgroundWidth: Float,
    val backgroundHeight: Float
)
