/*
 * Checks the hexagram engine directly, with no UI. cast builds DivinationData around a list of six
 * line states. It passes that data, with the code generateHexagramCode derives from the same list,
 * to buildHexagramDisplayState. The assertions read names, per-line texts and flags from the
 * result, and bian reads the changed hexagram line by line through the getBianYao helpers. State
 * lists run top line first, as the positions 6 down to 1 show: 0 and 1 are still yin and yang, and
 * 2 and 3 are moving yin and moving yang.
 */
package com.example.liuyao2026

import org.junit.Assert.assertEquals
import org.junit.Test

class HexagramEngineTest {
    /**
     * All four pillars share one GanzhiInfo whose branch is 子, so the stem argument is the only
     * thing that varies the day, and the six gods follow it.
     */
    private fun cast(states: List<Int>, stem: String = "甲"): HexagramDisplayState {
        val g = GanzhiInfo(stem, "子")
        val data = DivinationData("男", "其他", "", "2026/01/01/12:00", g, g, g, g, "戌亥", null, states)
        return buildHexagramDisplayState(data, generateHexagramCode(states))
    }

    /**
     * Joins the relative, the stem-branch and the 世 or 应 mark of each changed line, index 0 first,
     * so an entry reads like "父母壬戌土世" and an unmarked line ends in its element.
     */
    private fun bian(state: HexagramDisplayState) =
        (0..5).map { getBianYaoLiuqin(it, state) + getBianYaoGanzhi(it, state) + getBianYaoShiYing(it, state) }

    @Test
    fun castsAndShowsGouWithItsBottomLineMovingOnAJiaDay() {
        // The last state, 2, moves the bottom line from yin, which turns 姤 into 乾.
        val state = cast(listOf(1, 1, 1, 1, 1, 2))
        assertEquals("乾宫：天风姤", state.guaName)
        assertEquals("乾宫：乾为天", state.bianGuaName)
        assertEquals(listOf("父母壬戌土", "兄弟壬申金", "官鬼壬午火应", "兄弟辛酉金", "子孙辛亥水", "父母辛丑土世"), state.yaoInfos.map { it.ganzhi })
        assertEquals(listOf("父母", "兄弟", "官鬼", "兄弟", "子孙", "父母"), state.yaoInfos.map { it.liuqin })
        // Only the second line from the bottom carries a hidden line in this cast.
        assertEquals(listOf("", "", "", "", "妻财甲寅木", ""), state.yaoInfos.map { it.fushen })
        // On a 甲 day 青龙 sits on the bottom line, the last entry.
        assertEquals(listOf("玄武", "白虎", "螣蛇", "勾陈", "朱雀", "青龙"), state.yaoInfos.map { it.sixGod })
        assertEquals(listOf(6, 5, 4, 3, 2, 1), state.yaoInfos.map { it.position })
        assertEquals(listOf(false, false, false, false, false, true), state.yaoInfos.map { it.isChanging })
        // In the next check, integer division and then multiplication round the name's index down
        // to a multiple of eight, e.g. 13 / 8 * 8 = 8. subList(1, 7) then takes the six entries
        // after that row's first.
        assertEquals(listOf("父母壬戌土世", "兄弟壬申金", "官鬼壬午火", "父母甲辰土应", "妻财甲寅木", "子孙甲子水"), bian(state))
        // The palace head's row gives the classic page its hidden lines.
        assertEquals(bian(state), LiuYaoBaguaData.data[stateIndexFromName(state.guaName) / 8 * 8].subList(1, 7))
    }

    @Test
    fun aMovingOldYangFlipsAndItsChangedLinesCountFromTheOriginalPalace() {
        // The 3 in first place moves the top line of 乾, giving 夬.
        val state = cast(listOf(3, 1, 1, 1, 1, 1))
        assertEquals("乾宫：乾为天", state.guaName)
        assertEquals("坤宫：泽天夬", state.bianGuaName)
        // 夬 belongs to the earth palace, where 未土 would be 兄弟; from 乾's metal it is 父母.
        assertEquals(listOf("父母丁未土", "兄弟丁酉金世", "子孙丁亥水", "父母甲辰土", "妻财甲寅木应", "子孙甲子水"), bian(state))
        assertEquals(listOf(true, false, false, false, false, false), state.yaoInfos.map { it.isChanging })
        // With no moving line the changed name equals the original one.
        assertEquals(state.guaName, cast(listOf(1, 1, 1, 1, 1, 1)).bianGuaName)
    }

    @Test
    fun hiddenLinesComeFromTheTablesWithTheirRelatives() {
        assertEquals(listOf("", "", "", "", "妻财甲寅木", "子孙甲子水"), cast(listOf(1, 1, 1, 1, 0, 0)).yaoInfos.map { it.fushen })
        // 山地剥's table text already carries its relative.
        assertEquals(listOf("", "兄弟壬申金", "", "", "", ""), cast(listOf(1, 0, 0, 0, 0, 0)).yaoInfos.map { it.fushen })
        // 天地否 and 火地晋 lack water, 风地观 metal too.
        assertEquals(listOf("", "兄弟壬申金", "", "", "", "子孙甲子水"), cast(listOf(1, 1, 0, 0, 0, 0)).yaoInfos.map { it.fushen })
        listOf(listOf(1, 1, 1, 0, 0, 0), listOf(1, 0, 1, 0, 0, 0)).forEach { assertEquals("子孙甲子水", cast(it).yaoInfos[5].fushen) }
    }

    @Test
    fun sixGodsStartAtTheBottomByDayStemAndWrapAround() {
        // reversed turns the top-first list into bottom-up order, so each expected list begins at
        // the bottom line. The starting god moves along one fixed cycle and the others follow in
        // order, wrapping from 玄武 back to 青龙.
        val bottomUp = { stem: String -> cast(listOf(1, 1, 1, 1, 1, 1), stem).yaoInfos.map { it.sixGod }.reversed() }
        assertEquals(listOf("青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武"), bottomUp("乙"))
        assertEquals(listOf("朱雀", "勾陈", "螣蛇", "白虎", "玄武", "青龙"), bottomUp("丁"))
        assertEquals(listOf("勾陈", "螣蛇", "白虎", "玄武", "青龙", "朱雀"), bottomUp("戊"))
        assertEquals(listOf("螣蛇", "白虎", "玄武", "青龙", "朱雀", "勾陈"), bottomUp("己"))
        assertEquals(listOf("白虎", "玄武", "青龙", "朱雀", "勾陈", "螣蛇"), bottomUp("庚"))
        assertEquals(listOf("玄武", "青龙", "朱雀", "勾陈", "螣蛇", "白虎"), bottomUp("癸"))
    }

    @Test
    fun anUnknownCodeGivesBlankNamesAndNoLines() {
        // Five states give no known code, so the state is blank, the name maps to index -1 and
        // every changed line reads as an empty string.
        val state = cast(listOf(1, 1, 1, 1, 1))
        assertEquals(HexagramDisplayState("", "", emptyList()), state)
        assertEquals(-1, stateIndexFromName(state.guaName))
        assertEquals(listOf("", "", "", "", "", ""), bian(state))
    }
}
