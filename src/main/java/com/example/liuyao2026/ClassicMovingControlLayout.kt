package com.example.liuyao2026

/**
 * Tap size and artwork size are separate, so the touch area can differ from the drawn art.
 */
internal data class ClassicMovingControlLayout(
    val tapWidth: Float,
    val tapHeight: Float,
    val artWidth: Float,
    val artHeight: Float,
    val scaleArtworkToFrame: Boolean
)
