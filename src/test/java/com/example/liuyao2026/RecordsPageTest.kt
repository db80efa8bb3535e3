/*
 * Checks the records list of LiuYaoApp against a real DivinationRecordStore. The seed rule saves
 * four records before the compose rule launches MainActivity, so the list starts with them. The
 * tests then search, sort, open and delete through the UI. shown reads the on-screen order from
 * row positions and stored reads the store's order, so the delete test can check that both agree.
 */
package com.example.liuyao2026

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Tall enough for all four rows to be composed at once.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class RecordsPageTest {
    /**
     * Lazy and built on the application context, so seed can use it before any activity exists.
     */
    private val store by lazy { DivinationRecordStore(ApplicationProvider.getApplicationContext()) }

    // Saved oldest first, before the activity starts and loads them.
    private val saved = listOf("事业" to "升职", "财运" to "投资", "感情" to "相亲", "事业" to "换工作")

    /**
     * A lower order is the outer rule, so seeding runs before the compose rule at order 1 starts
     * the activity.
     */
    @get:Rule(order = 0)
    val seed = object : ExternalResource() {
        override fun before() = saved.forEachIndexed { i, (category, question) ->
            val gz = GanzhiInfo("甲", "子")
            // i % 4 sets the third state to 0, 1, 2 and 3 across the four saves, so the records
            // differ in that line.
            store.saveOrUpdate(DivinationData("男", category, question, "2026-03-0${i + 1} 10:00", gz, gz, gz, gz, "戌亥", null, listOf(1, 0, i % 4, 1, 0, 1)), "")
            // Spaces the saves a few milliseconds apart, in the order of saved.
            Thread.sleep(5)
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val questions = saved.map { it.second }

    /** The questions on screen, top to bottom. */
    private fun shown(): List<String> = questions
        .filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        .sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    private fun stored() = store.loadRecords().map { it.questionDetails }

    /**
     * Each of these actions asks for confirmation, answered with 确定.
     */
    private fun confirm(button: String) {
        compose.onNodeWithText(button).performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
    }

    @Test
    fun listsSearchesSortsAndOpens() {
        compose.onNodeWithText("卦例").performClick()
        // Newest first by default, the reverse of saved.
        assertEquals(listOf("换工作", "相亲", "投资", "升职"), shown())

        // The padded query still finds both records filed under 事业, although neither question
        // contains that word.
        compose.onNodeWithText("搜索卦例").performTextInput(" 事业 ")
        assertEquals(listOf("换工作", "升职"), shown())
        compose.onNodeWithContentDescription("清除搜索").performClick()
        assertEquals(4, shown().size)
        compose.onNodeWithText("搜索卦例").performTextInput("无此卦")
        compose.onNodeWithText("未找到相关卦例").assertExists()
        compose.onNodeWithContentDescription("清除搜索").performClick()

        // The last option restores the default order.
        for ((option, order) in listOf(
            "最早在前" to listOf("升职", "投资", "相亲", "换工作"),
            "类别排序" to listOf("换工作", "升职", "相亲", "投资"),
            "最新在前" to listOf("换工作", "相亲", "投资", "升职"),
        )) {
            compose.onNodeWithText("排序").performClick()
            compose.onNodeWithText(option).performClick()
            // option doubles as the failure message. Under 类别排序 the two 事业 records stay newest
            // first.
            assertEquals(option, order, shown())
        }

        // Opening a record leaves the list, so its search field is gone.
        compose.onNodeWithText("相亲").performClick()
        compose.onNodeWithText("搜索卦例").assertDoesNotExist()
    }

    @Test
    fun swipeSelectionAndClearDelete() {
        compose.onNodeWithText("卦例").performClick()
        // Swiping a row left shows its own 删除 button, which deletes without a confirmation step.
        compose.onNodeWithText("升职").performTouchInput { swipeLeft() }
        compose.onNodeWithText("删除").performClick()
        compose.waitForIdle()
        assertEquals(listOf("换工作", "相亲", "投资"), shown())
        // The store's order matches the screen's, newest first.
        assertEquals(shown(), stored())

        // 编辑 enters selection mode, where tapping rows marks them.
        compose.onNodeWithText("编辑").performClick()
        compose.onNodeWithText("换工作").performClick()
        compose.onNodeWithText("投资").performClick()
        confirm("删除所选")
        assertEquals(listOf("相亲"), shown())
        assertEquals(shown(), stored())

        compose.onNodeWithText("编辑").performClick()
        confirm("清空")
        // Clearing removes every record from the store as well as the screen.
        compose.onNodeWithText("暂无卦例").assertExists()
        assertEquals(emptyList<String>(), stored())
    }
}
