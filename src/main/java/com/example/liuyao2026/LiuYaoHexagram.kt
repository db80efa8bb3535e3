package com.example.liuyao2026

object LiuYaoBaguaData {
    val data: List<List<String>> = emptyList()
}

fun generateHexagramCode(yaoStates: List<Int>): String = TODO()

fun buildHexagramDisplayState(data: DivinationData, code: String): HexagramDisplayState = TODO()

fun stateIndexFromName(name: String): Int = TODO()

fun getBianYaoLiuqin(index: Int, state: HexagramDisplayState): String = TODO()

fun getBianYaoGanzhi(index: Int, state: HexagramDisplayState): String = TODO()

fun getBianYaoShiYing(index: Int, state: HexagramDisplayState): String = TODO()
