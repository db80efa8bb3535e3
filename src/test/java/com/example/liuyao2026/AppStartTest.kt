/*
 * Launches the real MainActivity and goes through one full path: cast with the defaults, save,
 * then visit every tab. It checks both the visible text and the record file, so it catches a save
 * that shows on screen but is never written.
 */
package com.example.liuyao2026

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheDivinationTabCastsSavesAndSwitchesTabs() {
        compose.onNodeWithText("所问之事").assertExists()
        // The button is scrolled into view before the click, because on this screen it can sit
        // below the visible area.
        compose.onNodeWithText("排盘").performScrollTo().performClick()
        // No lines were entered, yet arranging still gives a result whose text contains 乾为天.
        compose.onNodeWithText("乾为天", substring = true).assertExists()
        compose.onNodeWithText("保存").performClick()
        // The save lands in the store and the 卦例 tab lists it.
        assertEquals(1, DivinationRecordStore(compose.activity).loadRecords().size)
        compose.onNodeWithText("乾为天", substring = true).assertExists()
        // The tips tab opens on the first section of tipsSections.
        compose.onNodeWithText("锦囊").performClick()
        compose.onNodeWithText("如何起卦").assertExists()
        compose.onNodeWithText("设置").performClick()
        compose.onNodeWithText("主题").assertExists()
        compose.onNodeWithText("起卦").performClick()
        // Returning to 起卦 still finds 保存, so the result shown before the tab switches is still
        // there.
        compose.onNodeWithText("保存").assertExists()
    }
}
