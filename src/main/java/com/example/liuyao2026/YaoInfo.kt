/*
 * Immutable value of position, type code, changing flag and four string labels.
 */
package com.example.liuyao2026

data class YaoInfo(val position: Int, val yaoType: Int, val isChanging: Boolean, val liuqin: String, val ganzhi: String, val fushen: String, val sixGod: String)
