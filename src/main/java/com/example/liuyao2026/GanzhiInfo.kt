/*
 * Holds one tianGan string and one diZhi string together as an immutable value.
 */
package com.example.liuyao2026

data class GanzhiInfo(
    val tianGan: String,
    val diZhi: String
)
