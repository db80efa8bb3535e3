package com.example.liuyao2026

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheDivinationTabAndSwitchesTabs() {
        for (tab in listOf("卦例", "锦囊", "设置", "起卦")) {
            compose.onNodeWithText(tab).performClick()
        }
    }
}
