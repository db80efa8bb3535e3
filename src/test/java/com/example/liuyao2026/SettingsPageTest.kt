/*
 * Checks the settings and tips tabs of MainActivity under Robolectric, and AppUpdateService on its
 * own. store builds a fresh AppSettingsStore on each call, so every read sees what the UI has
 * persisted. Update checks run against a local HttpServer that serves the manifests map by request
 * path and answers 404 for any other path. The tips test reads a tip's semantics text to find its
 * bold span, then swipes to the next page.
 */
package com.example.liuyao2026

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.onParent
import androidx.compose.ui.text.font.FontWeight
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun store() = AppSettingsStore(compose.activity)

    private fun tab(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Scrolls the node into view first, since settings items may lie below the visible part of the
     * page.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Idles the paused main looper on each poll so that work posted back to it can run; gives up
     * after 10 000 ms.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun settingsTakeEffectAndSurviveARestart() {
        tab("设置")
        click("深色")
        click("显示神煞")
        compose.onNodeWithText("深色").assertIsSelected()
        assertEquals(AppThemeMode.Dark, store().themeMode)
        assertTrue(store().showShenSha)

        // The same selections after recreate show they are read back from stored settings.
        compose.activityRule.scenario.recreate()
        tab("设置")
        compose.onNodeWithText("深色").assertIsSelected()
        compose.onNodeWithText("显示神煞").assertIsOn()

        click("问事类别")
        compose.onNode(hasSetTextAction()).performTextInput("寻人")
        click("添加类别")
        compose.onNodeWithText("寻人").assertExists()
        // A fresh store lists the new category, so adding it persists it.
        assertTrue("寻人" in store().categories())
    }

    /**
     * A full manifest, one with only versionCode, a JSON array instead of an object, and an empty
     * body.
     */
    private val manifests = mapOf(
        "/update.json" to """{"versionCode": 2, "versionName": "2.0", "apkUrl": "http://127.0.0.1/a.apk", "message": "修正排盘"}""",
        "/no-apk.json" to """{"versionCode": 2}""",
        "/bad.json" to """["versionCode"]""",
        "/empty.json" to "",
    )

    private fun <T> withManifestServer(block: (String) -> T): T {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = manifests[exchange.requestURI.path]?.toByteArray()
                // A length of -1 tells HttpServer to send no body, as for the 404; otherwise the
                // exact byte count is sent.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> body?.let { out.write(it) } }
            }
            start()
        }
        // Returns the block's result and stops the server even when the block throws.
        return try { block("http://127.0.0.1:${server.address.port}") } finally { server.stop(0) }
    }

    @Test
    fun updateCheckAndWebsite() {
        tab("设置")
        // onNode needs exactly one text field to match, here the manifest address.
        withManifestServer { base ->
            compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("$base/update.json")
            click("检查更新")
            waitForText("发现新版本 2.0")
            compose.onNodeWithText("修正排盘").assertExists()
        }
        // With the address cleared, the check asks for one to be filled in.
        compose.onNode(hasSetTextAction()).performTextClearance()
        click("检查更新")
        waitForText("请先填写更新清单地址")

        click("官方网站")
        // Robolectric records the started intent instead of opening a browser.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(supportDeveloperUrl(), intent.dataString)
    }

    @Test
    fun updateManifestFailures() = withManifestServer { base ->
        fun failure(path: String) = runCatching { runBlocking { AppUpdateService.fetchUpdateInfo(base + path) } }.exceptionOrNull()?.message
        // failure returns the message of whatever fetchUpdateInfo throws, or null if it succeeds.
        assertEquals("更新检查失败：HTTP 404", failure("/none.json"))
        // A manifest with only versionCode fails as missing fields.
        assertEquals("更新清单缺少必要字段", failure("/no-apk.json"))
        assertEquals("更新清单格式错误", failure("/bad.json"))
        // An empty body gets the same message as an array.
        assertEquals("更新清单格式错误", failure("/empty.json"))
        // An address without its scheme.
        assertEquals("更新清单地址无效", runCatching { runBlocking { AppUpdateService.fetchUpdateInfo(base.removePrefix("http://")) } }.exceptionOrNull()?.message)
    }

    @Test
    fun tipsPagesTurnAndShowBoldText() {
        tab("锦囊")
        val firstItem = compose.onNodeWithText("先在起卦页", substring = true)
        // The first Text entry is an AnnotatedString, whose span styles hold the bold run.
        val text = firstItem.fetchSemanticsNode().config[SemanticsProperties.Text].first()
        assertTrue(text.spanStyles.any { it.item.fontWeight == FontWeight.Bold && text.substring(it.start, it.end) == "起卦" })
        // The page's column, wider than its text under Robolectric.
        firstItem.onParent().performTouchInput { swipeLeft() }
        // After one swipe the counter reads 2 over the number of tipsSections.
        compose.onNodeWithText("2 / ${tipsSections.size}").assertExists()
        compose.onNodeWithText("如何看结果").assertExists()
    }
}
