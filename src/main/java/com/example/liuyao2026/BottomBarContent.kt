/*
 * Shows the bottom navigation bar unless it is told to hide, and hands the tab items to
 * NavigationBarContent with the shared tab, input-focus and selected-record states. The hide flag
 * is fixed when the object is built, so showing or hiding the bar needs a new instance.
 */
package com.example.liuyao2026

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class BottomBarContent(
    private val shouldHideBottomBar: Boolean,
    private val appColors: LiuYaoThemeColors,
    private val selectedTab: MutableState<MainTab>,
    private val divinationInputFocused: MutableState<Boolean>,
    private val selectedRecord: MutableState<DivinationRecord?>
) {
    // Called from the Scaffold's bottomBar lambda; a class can't implement a composable function type.
    @Composable
    operator fun invoke() {
            if (!shouldHideBottomBar) {
                // With zero tonal elevation, the bar shows appColors.bottomBar without an
                // elevation tint.
                NavigationBar(
                    containerColor = appColors.bottomBar,
                    tonalElevation = 0.dp,
                    content = { NavigationBarContent(selectedTab, divinationInputFocused, selectedRecord, appColors)(this) }
                )
        }
    }
}
