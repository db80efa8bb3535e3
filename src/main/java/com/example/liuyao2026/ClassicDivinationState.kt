/*
 * Pure helpers for the classic divination screen: fixed layout values, ganzhi text built from
 * 1-based indices, line text for the base and changed hexagrams, canvas scaling, and six-entry
 * yao-state lists. Yao states 0 and 2 draw a broken line and 1 and 3 a solid one, while 2 and 3
 * are the moving states.
 */
package com.example.liuyao2026

import kotlin.random.Random

/**
 * Indexed from 0, but callers pass 1-based tags, so tag 1 maps to the first entry.
 */
private val classicHeavenlyStems = listOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
private val classicEarthlyBranches = listOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

internal data class ClassicMovingControlLayout(
    val left: Float,
    val top: Float,
    val dimension: Float,
    val fontSize: Float,
    val outlined: Boolean = true
)

internal fun classicHomeControlLayout(): ClassicHomeControlLayout = ClassicHomeControlLayout(
    genderLeft = 44f,
    calendarLeft = 44f
)

internal fun classicMovingControlLayout(): ClassicMovingControlLayout = ClassicMovingControlLayout(
    left = 40f,
    top = 40f,
    dimension = 26f,
    fontSize = 20f,
    outlined = true
)

/**
 * The result depends only on the month branch and the day text, and the day text must be exactly
 * two characters, such as one stem plus one branch.
 */
internal fun classicGanzhiSelectionIsValid(
    yearBranch: String,
    monthBranch: String,
    dayGanzhi: String,
    hourBranch: String
): Boolean = monthBranch.isNotBlank() && dayGanzhi.length == 2

internal fun classicBenguaDisplayText(ganzhi: String, yaoType: Int): String {
    val symbol = when (yaoType) {
        1, 3 -> "━━━"
        else -> "━　━"
    }
    // 世 wins if both markers occur, though both are stripped from the core text; with neither
    // marker the line ends in a full-width space.
    val marker = when {
        ganzhi.contains("世") -> "世"
        ganzhi.contains("应") -> "应"
        else -> ""
    }
    // The marker is moved from the ganzhi text to the end of the line
    val core = ganzhi.replace("世", "").replace("应", "").trim(' ', '　')
    return "$core　$symbol　$marker"
}

internal fun classicBianDisplayText(liuqin: String, ganzhi: String, yaoSymbol: String, shiYing: String): String {
    return "$liuqin$ganzhi　$yaoSymbol　$shiYing"
}

/**
 * Any text without the broken glyph, including empty text, yields the solid line.
 */
internal fun classicYaoSymbolFromDescription(description: String): String {
    return if (description.contains("━　━")) "━　━" else "━━━"
}

internal fun supportDeveloperUrl(): String = "http://developer.example"

internal fun officialWebsiteUrl(): String = "http://developer.example"

internal fun classicMovingArtwork(yaoState: Int): ClassicMovingArtwork = when (yaoState) {
    2, 3 -> ClassicMovingArtwork.DongActive
    else -> ClassicMovingArtwork.Dong
}

internal data class ClassicCanvasTransform(
    val scale: Float,
    val offsetX: Float,
    val offsetY: Float,
    val containerWidth: Float,
    val containerHeight: Float
)

// Fits the 736x414 design canvas into the container, centred
internal fun classicCanvasTransform(containerWidth: Float, containerHeight: Float): ClassicCanvasTransform {
    /**
     * Example: a 1472x1000 container gives scale 2, offsetX 0 and offsetY (1000 - 828) / 2 = 86.
     */
    val scale = minOf(containerWidth / 736f, containerHeight / 414f)
    return ClassicCanvasTransform(
        scale = scale,
        offsetX = (containerWidth - 736f * scale) / 2f,
        offsetY = (containerHeight - 414f * scale) / 2f,
        containerWidth = containerWidth,
        containerHeight = containerHeight
    )
}

internal fun classicBranchForTag(tag: Int): String {
    // Tags 1 to 12 map to 子 through 亥; any other tag yields empty text.
    return classicEarthlyBranches.getOrElse(tag - 1) { "" }
}

internal fun classicGanzhiDay(dayStemIndex: Int, branchTag: Int): String {
    return "${classicHeavenlyStems.getOrElse(dayStemIndex - 1) { "" }}${classicBranchForTag(branchTag)}"
}

internal fun classicResetYaoStates(): List<Int> = List(6) { 1 }

internal fun classicTianjiYaoStates(random: Random = Random.Default): List<Int> =
    List(6) { randomClassicYaoState(random) }

// Tosses three coins and maps the number of heads to a yao state
internal fun randomClassicYaoState(random: Random = Random.Default): Int {
    val heads = (0 until 3).count { random.nextBoolean() }
    // Head counts 0 to 3 occur with odds 1/8, 3/8, 3/8 and 1/8, so the moving states 2 and 3 come
    // up a quarter of the time.
    return when (heads) {
        0 -> 2
        1 -> 1
        2 -> 0
        else -> 3
    }
}

/**
 * Switches moving on or off while keeping the line broken or solid; any unknown value becomes 1.
 */
internal fun toggleClassicMoving(current: Int): Int = when (current) {
    0 -> 2
    1 -> 3
    2 -> 0
    else -> 1
}

/**
 * Swaps broken and solid while keeping moving; unknown values become 1.
 */
internal fun toggleClassicYinYang(current: Int): Int = when (current) {
    0 -> 1
    1 -> 0
    2 -> 3
    3 -> 2
    else -> 1
}
