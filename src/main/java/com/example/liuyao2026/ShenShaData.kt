package com.example.liuyao2026

/**
 * The shen sha of a cast (classicShenShaData), one branch text each. All sixteen fields are plain
 * Strings.
 */
internal data class ShenShaData(
    val yima: String, val taohua: String, val lushen: String,
    val guiren: String, val wenchang: String, val yangren: String,
    val jiangxin: String, val mongxin: String, val jiesha: String,
    val zaisha: String, val huagai: String, val ride: String,
    val tianma: String, val tianyi: String, val xianggui: String,
    val chuangzhang: String
)
