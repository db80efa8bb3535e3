/*
 * Holds sixteen named string values as one immutable record visible only inside this file.
 */
package com.example.liuyao2026

/**
 * Generated equality, hashing and copy cover all sixteen constructor fields.
 */
private data class ShenShaData(
    val yima: String, val taohua: String, val lushen: String,
    val guiren: String, val wenchang: String, val yangren: String,
    val jiangxing: String, val mouxing: String, val jiesha: String,
    val zaisha: String, val huagai: String, val ride: String,
    val tianma: String, val tianyi: String, val xianggui: String,
    val chuangzhang: String
)
