/*
 * Draws one lazy-list row. The row shows the string at the given index as a full-width, centered,
 * clickable text. Rows whose string equals selected get the accent colors and bold weight. Other
 * rows get a transparent background, secondaryText color and normal weight. Tapping a row only
 * reports its string through onSelected, so the caller must update selected for the highlight to
 * move.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SolarWheelItemContent(
    private val items: List<String>,
    private val selected: String,
    private val colors: LiuYaoThemeColors,
    private val onSelected: (String) -> Unit
) {
    // Called from the wheel's itemsIndexed content lambda with its LazyItemScope.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items, or the lookup throws.
        val option = items[index]
        // The match is plain string equality, so every row that holds the same text as selected is
        // highlighted.
        val active = option == selected
        // Modifier order matters here: clip before background gives the highlight rounded corners,
        // and clickable before padding makes the padded area tappable too.
        Text(
            text = option,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(if (active) colors.accentSoft else Color.Transparent).clickable { onSelected(option) }.padding(horizontal = 0.dp, vertical = 8.dp),
            color = if (active) colors.accent else colors.secondaryText,
            fontSize = 14.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
            fontFamily = homeFontSB,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
            style = TextStyle(platformStyle = tightPlatformStyle)
        )
    }
}
