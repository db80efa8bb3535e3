/*
 * Adds one navigation bar item for each MainTab entry inside the bar's RowScope and marks the item
 * that matches the shared selected tab. Clicking an item switches the tab and resets the shared
 * input focus and selected record, so that state from one tab does not carry over into another.
 */
package com.example.liuyao2026

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class NavigationBarContent(
    private val selectedTab: MutableState<MainTab>,
    private val divinationInputFocused: MutableState<Boolean>,
    private val selectedRecord: MutableState<DivinationRecord?>,
    private val appColors: LiuYaoThemeColors
) {
    // Called from the NavigationBar's content lambda with its RowScope.
    @Composable
    operator fun invoke(rowScope: RowScope) {
        with(rowScope) {
                MainTab.entries.forEach { tab ->
                    val selected = selectedTab.value == tab
                    // The lambda is remembered per tab and per state object, so it is not rebuilt
                    // on every recomposition. It reads the state values only when it is clicked.
                    val onTabClick = remember(tab, selectedTab, divinationInputFocused, selectedRecord) {
                        {
                            selectedTab.value = tab
                            // Focus stays on only when the Divination tab is clicked while the
                            // input is already focused; clicking any other tab sets it to false.
                            divinationInputFocused.value = tab == MainTab.Divination && divinationInputFocused.value
                            // The Records tab keeps its selected record, and every other tab drops
                            // it.
                            if (tab != MainTab.Records) {
                                selectedRecord.value = null
                            }
                        }
                    }
                    NavigationBarItem(
                        selected = selected,
                        onClick = onTabClick,
                        icon = { TabIcon(tab = tab, selected = selected, appColors = appColors) },
                        label = { TabLabel(tab = tab, selected = selected, appColors = appColors) }
                    )
                }
        }
    }
}
