/*
 * Shows the help content as a row of swipeable cards, one card per entry of tipsSections.
 * HorizontalPager asks for TipsPagerPageCount pages and uses each page number as an index into
 * tipsSections. Each card shows the section title and then all of its lines joined into a single
 * markdown string. The lines use markers such as **bold**, "1." and "- ". A counter under the
 * pager follows pagerState, so it updates as the user swipes.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each TipsSection pairs a title with its lines. Each line becomes one line of markdown on its
 * card, so a leading "1." or "- " and inline ** pairs must stay intact for the formatting to come
 * out.
 */
internal val tipsSections: List<TipsSection> = listOf(
    TipsSection(
        "如何起卦",
        listOf(
            "先在**起卦**页写下所问之事，选好性别和问事类别。",
            "1. 自己摇钱时，从初爻起逐爻定下少阴、少阳、老阴、老阳。",
            "2. 也可以点**天机**随机成卦，点**时间**按起卦时刻成卦，或摇一摇手机逐爻成卦。",
            "3. 排错了点**重置**重来，六爻齐了即可排盘。",
            "- 心静意诚，一事一占，同一件事不要反复起卦。",
        )
    ),
    TipsSection(
        "如何看结果",
        listOf(
            "**本卦**看事情的现状；有动爻时生出**变卦**，看事情的走向。",
            "- 每爻标有六亲和纳甲，**世**爻代表自己，**应**爻代表对方或所问之事。",
            "- 六神按日干从初爻排起。",
            "- 看旺衰先看月建、日辰，逢旬空的爻力量暂弱。",
            "- 卦中缺的六亲，可看伏神。",
        )
    ),
    TipsSection(
        "用神",
        listOf(
            "用神是所问之事在卦中的代表，取对用神是断卦的第一步。",
            "- 问自己的事，多取**世爻**。",
            "- 问财运取**妻财**，问工作、官司取**官鬼**，问文书、房屋、长辈取**父母**。",
            "- 问子女、医药取**子孙**，问朋友、同辈取**兄弟**。",
            "用神得月日生扶为旺，受克受冲、逢空为衰。",
        )
    ),
    TipsSection(
        "六亲",
        listOf(
            "六亲由卦宫五行与各爻五行的生克而来：",
            "1. 生我者为**父母**。",
            "2. 我生者为**子孙**。",
            "3. 克我者为**官鬼**。",
            "4. 我克者为**妻财**。",
            "5. 同我者为**兄弟**。",
        )
    ),
    TipsSection(
        "保存卦例",
        listOf(
            "结果页点一下圆形按钮即可保存，卦例都在**卦例**页。",
            "- 长按圆形按钮可以返回、复制卦象或请 AI 解卦。",
            "- 写下的笔记和 AI 的解读会随卦例一起保存。",
            "- 在卦例页可以搜索、排序，左滑删除单条。",
        )
    ),
)

@Composable
internal fun TipsPage() {
    val colors = LocalLiuYaoThemeColors.current
    // The pager and the counter both read TipsPagerPageCount, so the counter's total always
    // matches the number of pages that can be swiped.
    val pagerState = rememberPagerState(pageCount = TipsPagerPageCount)
    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The page number is used directly as an index into tipsSections, so the page count must
        // never exceed the list's size.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f), pageSpacing = 16.dp) { page ->
            val section = tipsSections[page]
            // The card is clipped before the background is drawn, so the rounded corners show. The
            // scroll state sits inside the page lambda, so each page keeps its own scroll
            // position.
            Column(
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(16.dp)).background(colors.surface)
                    .verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(section.title, color = colors.accent, fontFamily = homeFontSB, fontSize = 22.sp)
                // Joining with "\n" gives one markdown document per card, so list items and
                // paragraphs sit on separate lines.
                MarkdownText(section.items.joinToString("\n"), colors.primaryText, Modifier.fillMaxWidth())
            }
        }
        // currentPage starts at 0, so the first card reads "1 / " followed by the page count.
        Text("${pagerState.currentPage + 1} / ${TipsPagerPageCount()}", color = colors.mutedText, modifier = Modifier.padding(top = 8.dp))
    }
}
