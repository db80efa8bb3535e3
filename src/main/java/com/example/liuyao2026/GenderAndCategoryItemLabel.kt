package com.example.liuyao2026

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/**
 * Renders one option label in the home font with the tight platform text style.
 */
internal class GenderAndCategoryItemLabel(
    private val item: String,
) {
    // Called from a menu item's text lambda; a class can't implement a composable function type.
    @Composable
    operator fun invoke() {
        Text(item, fontFamily = homeFontSB, style = TextStyle(platformStyle = tightPlatformStyle))
    }
}
