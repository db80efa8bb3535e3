/*
 * Runs requestAiInterpretation against a local JDK HttpServer and checks the markdown helpers that
 * render its replies. The server starts while the fields are initialised. The settings store is
 * then pointed at the server's port, so each test only sets status and reply before calling
 * request(). The handler saves the raw request body and the Authorization header, so the test can
 * check what was sent after the call returns.
 */
package com.example.liuyao2026

import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiInterpretationTest {
    /**
     * These fields are shared between the handler and the tests. Each test sets status and reply
     * before it calls request(), and reads requestBody and authorization afterwards.
     */
    private var status = 200
    private var reply = ""
    private var requestBody = ""
    private var authorization: String? = null
    /**
     * Port 0 lets the OS choose a free port, which is read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The base URL ends in "/v1/", and the handler only answers on /v1/chat/completions. The
        // request therefore has to add "chat/completions" to the base URL to reach this handler.
        createContext("/v1/chat/completions") { exchange ->
            requestBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            authorization = exchange.requestHeaders.getFirst("Authorization")
            // The length header counts bytes, not characters. Each Chinese character in a reply is
            // three bytes in UTF-8, so using reply.length would send a short body.
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * The AI settings are written only after the server exists, because the URL needs the server's
     * actual port.
     */
    private val store = AppSettingsStore(ApplicationProvider.getApplicationContext()).apply {
        aiBaseUrl = "http://127.0.0.1:${server.address.port}/v1/"
        aiApiKey = "k1"
        aiModel = "m1"
    }
    private val messages = listOf(AIConversationMessage("user", "问：事业\n乾为天"))

    /**
     * runBlocking lets the suspending request run from a plain JUnit method.
     */
    private fun request() = runBlocking { requestAiInterpretation(store, messages) }

    /**
     * Returns the message of the exception the request throws, or null if the request succeeds.
     */
    private fun failure() = runCatching { request() }.exceptionOrNull()?.message

    @After
    fun stop() = server.stop(0)

    @Test
    fun sendsTheConversationAndReturnsTheReply() {
        // The content has spaces at both ends, and the expected value has none. This shows that
        // the returned text is trimmed, while the markdown inside it is kept.
        reply = """{"choices":[{"message":{"role":"assistant","content":" ## 解读\n**吉** "}}]}"""
        assertEquals("## 解读\n**吉**", request())
        val body = JsonParser.parseString(requestBody).asJsonObject
        assertEquals("m1", body["model"].asString)
        val message = body["messages"].asJsonArray.single().asJsonObject
        assertEquals("user" to "问：事业\n乾为天", message["role"].asString to message["content"].asString)
        // The API key is sent as a Bearer token.
        assertEquals("Bearer k1", authorization)
    }

    @Test
    fun failuresCarryTheTextThePageShows() {
        status = 500
        assertEquals("AI 请求失败：HTTP 500", failure())
        status = 200
        reply = """{"choices":[]}"""
        assertEquals("AI 没有返回内容", failure())
        reply = "not json"
        assertEquals("AI 回复格式错误", failure())
        store.aiBaseUrl = " "
        assertEquals("请先在设置中填写 AI 服务地址", failure())
    }

    @Test
    fun markdownElementsAndBoldSpans() {
        // The third argument keeps the item's original number, 3, rather than renumbering it from
        // 1.
        val numbered = MarkdownElement(MarkdownElementType.NumberedListItem, "**1** 爻", 3)
        assertEquals(
            listOf(
                MarkdownElement(MarkdownElementType.Heading2, "标题"),
                MarkdownElement(MarkdownElementType.ListItem, "甲"),
                numbered,
                MarkdownElement(MarkdownElementType.Paragraph, "##### 五"),
            ),
            parseMarkdown("## 标题\n\n* 甲\n3. **1** 爻\n##### 五"),
        )
        val text = markdownAnnotatedText(numbered)
        // The number is written back as "3. " and the ** markers are removed from the visible
        // text.
        assertEquals("3. 1 爻", text.text)
        // The only bold span covers "1". It sits at indices 3 to 4 because the prefix "3. " takes
        // three characters.
        assertEquals(listOf(3 to 4), text.spanStyles.filter { it.item.fontWeight == FontWeight.Bold }.map { it.start to it.end })
    }
}
