/*
 * Bundles one theme's colors: mode records which AppThemeMode they belong to, background also
 * comes as a Brush for filled areas, and isDark flags darkness.
 */
package com.example.liuyao2026

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class LiuYaoThemeColors(
    val mode: AppThemeMode,
    val background: Color,
    val backgroundBrush: Brush,
    val surface: Color,
    val elevatedSurface: Color,
    val border: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val mutedText: Color,
    val accent: Color,
    val accentSoft: Color,
    val bottomBar: Color,
    val isDark: Boolean
)
