/*
 * Sends a conversation to an AI chat server and draws the Markdown reply in Compose.
 * requestAiInterpretation reads the address, model and key from AppSettingsStore and posts the
 * messages as JSON on the IO dispatcher. It returns the first choice's trimmed text and turns
 * network, HTTP-status, JSON and empty-reply failures into an AiInterpretationException carrying
 * the message the page shows. MarkdownText then uses parseMarkdown to split the reply into one
 * element per non-blank line. It draws each element through markdownAnnotatedText, which bolds the
 * spans that inlineMarkdownMatches finds.
 */
package com.example.liuyao2026

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A failed AI request; its message is the text the page shows. */
class AiInterpretationException(message: String) : Exception(message)

/**
 * Gson serializes this into the request body, so the property names model and messages become the
 * JSON keys.
 */
private data class AiChatRequest(val model: String, val messages: List<AIConversationMessage>)

// Read by Gson, so every field may be missing.
private data class AiChatResponse(val choices: List<AiChatChoice>?)

/**
 * One entry of the reply's choices array; only the first entry is read.
 */
private data class AiChatChoice(val message: AiChatReply?)

private data class AiChatReply(val content: String?)

/**
 * Gson instances are thread-safe, so this one serves both encoding and decoding for every call.
 */
private val aiGson = Gson()

/**
 * Sends the conversation to the chat server named in the AI settings and returns the reply's text;
 * a failure throws an exception whose message is the text the page shows.
 */
internal suspend fun requestAiInterpretation(settingsStore: AppSettingsStore, messages: List<AIConversationMessage>): String = withContext(Dispatchers.IO) {
    /**
     * Trailing slashes are dropped so that "x/v1/" and "x/v1" both become "x/v1" before the suffix
     * is added.
     */
    val baseUrl = settingsStore.aiBaseUrl.trim().trimEnd('/')
    /**
     * The check runs before any connection is opened.
     */
    if (baseUrl.isBlank()) throw AiInterpretationException("请先在设置中填写 AI 服务地址")
    // The address may be the server's base or the full chat-completions address.
    val url = if (baseUrl.endsWith("/chat/completions")) baseUrl else "$baseUrl/chat/completions"
    /**
     * The model name is sent even when it is empty, because its setting defaults to "".
     */
    val body = aiGson.toJson(AiChatRequest(settingsStore.aiModel.trim(), messages))
    /**
     * openConnection does not connect yet, so all of these properties are set before the body is
     * written.
     */
    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        connectTimeout = 10_000
        // A reply can take a while to be written.
        readTimeout = 120_000
        // This must be set before outputStream is used, so the POST can carry a body.
        doOutput = true
        setRequestProperty("Content-Type", "application/json; charset=utf-8")
        setRequestProperty("Accept", "application/json")
        val key = settingsStore.aiApiKey.trim()
        // When the key is blank no Authorization header is sent at all.
        if (key.isNotEmpty()) setRequestProperty("Authorization", "Bearer $key")
    }

    try {
        // Writing the body sends the request, and responseCode then blocks until the reply's
        // status arrives.
        connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        val status = connection.responseCode
        // For a non-2xx status inputStream would throw, so errorStream is read instead.
        // errorStream can be null, which becomes "".
        val text = (if (status in 200..299) connection.inputStream else connection.errorStream)
            ?.bufferedReader(Charsets.UTF_8)
            ?.use { it.readText() }
            .orEmpty()
        // For example, a 401 status gives "AI 请求失败：HTTP 401". The message carries only the status
        // code.
        if (status !in 200..299) throw AiInterpretationException("AI 请求失败：HTTP $status")

        // fromJson returns null for an empty body. That null, and any missing choices, message or
        // content, all collapse to "" and end in the empty-reply error.
        val reply = aiGson.fromJson(text, AiChatResponse::class.java)
            ?.choices?.firstOrNull()?.message?.content?.trim().orEmpty()
        if (reply.isEmpty()) throw AiInterpretationException("AI 没有返回内容")
        reply
    } catch (error: IOException) {
        throw AiInterpretationException("网络错误：${error.localizedMessage ?: "连接失败"}")
    } catch (_: JsonParseException) {
        throw AiInterpretationException("AI 回复格式错误")
    } finally {
        // This runs on success and on every failure, after the reply has been read or an exception
        // thrown.
        connection.disconnect()
    }
}

/**
 * The pattern allows one to four '#' followed by whitespace. "##### x" fails because a fifth '#'
 * follows, so that line becomes a paragraph.
 */
private val headingPattern = Regex("^(#{1,4})\\s+(.*)")

/**
 * For example, "12. 卦象" gives the number "12" and the content "卦象".
 */
private val numberedPattern = Regex("^(\\d+)\\.\\s+(.*)")

/**
 * The lazy .+? makes "**a** and **b**" yield two matches, a and b, rather than one match spanning
 * both.
 */
private val boldPattern = Regex("\\*\\*(.+?)\\*\\*")

/** One element a non-blank line: headings # to ####, "- "/"* " items, "1. " items, paragraphs. */
internal fun parseMarkdown(text: String): List<MarkdownElement> = text.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
    val heading = headingPattern.find(line)
    // Lines are trimmed first, so indentation is lost. The when takes the first case that fits: a
    // heading beats a list marker, and "- 1. x" is a ListItem whose content is "1. x".
    val numbered = numberedPattern.find(line)
    when {
        // Heading1..Heading4 are the enum's first four entries.
        heading != null -> MarkdownElement(MarkdownElementType.entries[heading.groupValues[1].length - 1], heading.groupValues[2])
        // drop(2) removes the marker; any ** markup stays in the content for the bold pass.
        line.startsWith("- ") || line.startsWith("* ") -> MarkdownElement(MarkdownElementType.ListItem, line.drop(2).trim())
        // toIntOrNull gives null when the digits overflow an Int, such as a 20-digit number.
        numbered != null -> MarkdownElement(MarkdownElementType.NumberedListItem, numbered.groupValues[2], numbered.groupValues[1].toIntOrNull())
        else -> MarkdownElement(MarkdownElementType.Paragraph, line)
    }
}

/**
 * Ranges end exclusive: in "a **b** c" the match is start 2, end 7, content "b".
 */
internal fun inlineMarkdownMatches(content: String): List<InlineMarkdownMatch> =
    boldPattern.findAll(content).map { InlineMarkdownMatch(it.range.first, it.range.last + 1, "**", it.groupValues[1]) }.toList()

/** MarkdownElementText's text with the bold spans of the element's content drawn bold. */
internal fun markdownAnnotatedText(element: MarkdownElement): AnnotatedString {
    val text = MarkdownElementText(element).toString()
    return buildAnnotatedString {
        append(text)
        // The search starts after the "• " or "1. " prefix.
        var cursor = text.length - MarkdownElementText(element.copy(type = MarkdownElementType.Paragraph)).length
        for (match in inlineMarkdownMatches(element.content)) {
            // The cursor only moves forward, so in "**a** x **a**" the second match bolds the
            // later "a" rather than the first one again.
            val start = text.indexOf(match.content, cursor)
            // A bold span that cannot be found in the shown text is skipped and the cursor stays
            // where it was.
            if (start < 0) continue
            addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, start + match.content.length)
            cursor = start + match.content.length
        }
    }
}

@Composable
internal fun MarkdownText(text: String, color: Color, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The text is parsed again on every recomposition of this composable.
        for (element in parseMarkdown(text)) {
            val fontSize = when (element.type) {
                MarkdownElementType.Heading1 -> 22.sp
                MarkdownElementType.Heading2 -> 19.sp
                MarkdownElementType.Heading3 -> 17.sp
                MarkdownElementType.Heading4 -> 16.sp
                else -> 15.sp
            }
            val isItem = element.type == MarkdownElementType.ListItem || element.type == MarkdownElementType.NumberedListItem
            // Line height is 1.5 times the size, for example 22sp gives 33sp. Types ordered before
            // Paragraph in the enum, which include the four headings, are drawn fully bold.
            Text(
                text = markdownAnnotatedText(element),
                color = color,
                fontSize = fontSize,
                lineHeight = fontSize * 1.5f,
                fontWeight = if (element.type.ordinal < MarkdownElementType.Paragraph.ordinal) FontWeight.Bold else null,
                modifier = if (isItem) Modifier.padding(start = 8.dp) else Modifier,
            )
        }
    }
}
