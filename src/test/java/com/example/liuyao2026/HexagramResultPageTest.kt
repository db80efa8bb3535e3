/*
 * Drives HexagramResultPage through its Compose UI under Robolectric. show places the page in
 * MainActivity with a fake onSaveRecord that appends the notes, AI reply, AI conversation and
 * record id it receives to saved, so tests check each save through saved.single(). Actions on the
 * save button are reached by a click, or by holding it and dragging up into a band: one band up
 * for Copy, two for the AI request. One test instead runs the whole LiuYaoApp against a real
 * DivinationRecordStore to open and update a stored record. The AI test gets its reply from a
 * local HTTP server.
 */
package com.example.liuyao2026

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HexagramResultPageTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A fresh test instance per test means saved holds only that test's saves.
     */
    private val saved = mutableListOf<List<String?>>()

    /**
     * Lazy because compose.activity exists only once the rule has launched MainActivity. The page
     * gets this same instance, and the AI test changes its address after show.
     */
    private val settings by lazy { AppSettingsStore(compose.activity) }

    // 天风姤 with its top line moving (to 泽风大过), cast on a 甲子 day.
    private fun data(states: List<Int> = listOf(3, 1, 1, 1, 1, 0)) = DivinationData(
        "男", "综合", "问财", "2026年1月1日 10:00", GanzhiInfo("乙", "巳"), GanzhiInfo("戊", "子"),
        GanzhiInfo("甲", "子"), GanzhiInfo("己", "巳"), "戌亥", null, states
    )

    /**
     * Calling show again replaces the page's content, so one test can show several casts.
     */
    private fun show(data: DivinationData = data(), showShenSha: Boolean = false) {
        compose.activity.setContent {
            // A null id marks a new record; the fake then returns a record with the id "new" and
            // passes true.
            HexagramResultPage(
                data = data, onBack = {}, onInputFocusChange = {},
                onSaveRecord = { d, notes, ai, thoughts, id ->
                    saved += listOf(notes, ai, thoughts, id)
                    SaveRecordResult(DivinationRecord(id ?: "new", false, d, notes), id == null)
                },
                settingsStore = settings, showShenSha = showShenSha,
                showLeftHiddenYao = false, bianYaoOpacity = 1f, useExact2ForDayGanZhi = true,
            )
        }
        compose.waitForIdle()
    }

    /**
     * substring = true finds a line by part of its text, such as its stem-branch without the bars.
     */
    private fun text(value: String) = compose.onNodeWithText(value, substring = true)

    @Test
    fun showsTheCastAndSavesItWithItsNotes() {
        show()
        for (value in listOf(
            "男测：问财", "甲子日", "乾宫：天风姤", "震宫：泽风大过", "父母壬戌土　━━━", "官鬼壬午火　━━━　应",
            "父母辛丑土　━　━　世", "妻财甲寅木", "父母丁未土", "玄武", "青龙", "世身：二爻　卦身：午"
        )) text(value).assertExists()
        text("批注").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("应期在秋")
        text("保存").performClick()
        compose.waitForIdle()
        // No AI request was made and no record was opened, so the other three values are null.
        assertEquals(listOf("应期在秋", null, null, null), saved.single())
    }

    @Test
    fun anOpenedRecordShowsItsNotesAndSavingUpdatesIt() {
        val store = DivinationRecordStore(compose.activity)
        // The record is stored before LiuYaoApp is set, so the 卦例 list shows it and it can be
        // opened by its question.
        val id = store.saveOrUpdate(data(), "旧批注").record.id
        compose.activity.setContent { LiuYaoApp() }
        text("卦例").performClick()
        text("问财").performClick()
        compose.onNode(hasSetTextAction()).assertTextContains("旧批注").performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("应期在秋")
        text("保存").performClick()
        compose.waitForIdle()
        // One record with the old id shows that the save updated it rather than adding another.
        assertEquals(listOf(id to "应期在秋"), store.loadRecords().map { it.id to it.interpretationNotes })
        // After saving, the result page's header text is gone.
        text("男测：").assertDoesNotExist()
    }

    @Test
    fun copyPutsTheClassicTextOnTheClipboardAndNotesAreCutAt1000() {
        show()
        text("保存").performTouchInput {
            down(center)
            // Holding the pointer for 1000 ms before moving makes this a hold rather than a click.
            advanceEventTime(1000)
            // From the circle's centre up into the band just above it: Copy.
            moveBy(Offset(0f, -64.dp.toPx()))
            up()
        }
        compose.waitForIdle()
        // Builds the expected text through the same helpers from the same data.
        val state = buildHexagramDisplayState(data(), generateHexagramCode(data().yaoStates))
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(classicCopyText(data(), state, true, false), clipboard.primaryClip!!.getItemAt(0).text.toString())
        text("批注").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("爻".repeat(1001))
        text("保存").performClick()
        compose.waitForIdle()
        // 1001 characters typed and 1000 saved: the notes are cut at 1000.
        assertEquals(1000, saved.single()[0]!!.length)
    }

    @Test
    fun aiShowsTheErrorWithABlankAddressAndKeepsTheReplyForTheSave() {
        show()
        // The same hold-and-drag as Copy, but twice as far up.
        val ai = {
            text("保存").performTouchInput {
                down(center)
                advanceEventTime(1000)
                // Two bands above the circle: Ai.
                moveBy(Offset(0f, -128.dp.toPx()))
                up()
            }
        }
        // Polls for up to 10 000 ms until some node contains the text, since the AI result arrives
        // asynchronously.
        val waitFor = { value: String -> compose.waitUntil(10_000) { compose.onAllNodesWithText(value, substring = true).fetchSemanticsNodes().isNotEmpty() } }
        ai()
        // The expected error is whatever requestAiInterpretation throws for these settings, so the
        // test does not depend on the message's wording.
        waitFor(runBlocking { runCatching { requestAiInterpretation(settings, emptyList()) } }.exceptionOrNull()!!.message!!)
        // Port 0 lets the system pick a free port, read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The reply has the choices[0].message.content shape of a chat-completion answer, and its
        // content is the text the page must show.
        server.createContext("/") { exchange ->
            val body = "{\"choices\":[{\"message\":{\"content\":\"财爻伏藏\"}}]}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            settings.aiBaseUrl = "http://127.0.0.1:${server.address.port}"
            ai()
            waitFor("财爻伏藏")
        } finally {
            // Stops the server at once, even when waiting fails.
            server.stop(0)
        }
        text("保存").performClick()
        compose.waitForIdle()
        // The reply is saved second and the conversation third, as a user turn followed by an
        // assistant turn.
        assertEquals("财爻伏藏", saved.single()[1])
        assertEquals(listOf("user", "assistant"), decodeAIConversation(saved.single()[2]!!).map { it.role })
    }

    @Test
    fun shenShaShowWhenSwitchedOnAndAYangShiLineCountsFromZi() {
        show()
        // With showShenSha false the stars stay hidden until the 神煞 toggle is clicked.
        text("驿马－").assertDoesNotExist()
        text("神煞").performClick()
        text("驿马－寅").assertExists()
        // This is a whole-text match: the shown block equals classicShenShaText for the same data.
        compose.onNodeWithText(classicShenShaText(data())).assertExists()
        // 乾为天: 世 on the yang top line 戌, so 世身 is the fifth line and 卦身 巳.
        show(data(listOf(1, 1, 1, 1, 1, 1)), showShenSha = true)
        text("驿马－寅").assertExists()
        text("世身：五爻　卦身：巳").assertExists()
        // 戊 and 己 have nobles of their own, and 丁 its virtue in 亥.
        val stars = { stem: String -> classicShenShaText(data().copy(ganzhiDay = GanzhiInfo(stem, "子"))) }
        // Only the day stem changes; the day branch stays 子.
        assertTrue("贵人－丑，未" in stars("戊"))
        assertTrue("贵人－子，申" in stars("己"))
        assertTrue("日德－亥" in stars("丁"))
    }

    @Test
    fun tappingALineSelectsTheYongshenAndTappingAgainClearsIt() {
        show()
        // The first tap makes the top line the 用神, named by its branch and element. A second tap
        // on the same line clears it.
        text("父母壬戌土　━━━").performClick()
        text("用神：本卦上爻　戌土").assertExists()
        text("父母壬戌土　━━━").performClick()
        text("用神：").assertDoesNotExist()
    }
}
