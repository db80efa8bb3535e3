/*
 * Looks up per-hexagram string lists from four data tables by index 0 to 63. It also maps a gong
 * and yaozhi pair to a value from 1 to 5 through a fixed table, and finds a hexagram's index by
 * the binary code stored in its BAGUA list.
 */
package com.example.liuyao2026

object LiuYaoAllArrays {
    /** 数组类型 */
    enum class ArrayType {
        BAGUA,
        BAGUABIAN,
        BAGUABIANGZ,
        BAGUAGANZHI
    }

    /** 根据卦象数字获取对应数组 */
    fun getArray(type: ArrayType, index: Int): List<String>? {
        // Indexes outside 0..63 return null before any table is read.
        if (index !in 0..63) return null
        return when (type) {
            ArrayType.BAGUA -> LiuYaoBaguaData.data[index]
            ArrayType.BAGUABIAN -> LiuYaoBaguabianData.data[index]
            ArrayType.BAGUABIANGZ -> LiuYaoBaguabiangzData.data[index]
            ArrayType.BAGUAGANZHI -> LiuYaoBaguaganzhiData.data[index]
        }
    }

    /** 按宫位与爻值查表，返回 1-5，输入无效时返回 0 */
    fun liunum(gong: String, yaozhi: String): Int {
        val g = gong.toIntOrNull() ?: return 0
        val y = yaozhi.toIntOrNull() ?: return 0
        // Both strings must parse as numbers from 1 to 5. For example, gong "3" with yaozhi "2"
        // gives 5.
        if (g !in 1..5 || y !in 1..5) return 0

        return when (g) {
            1 -> when (y) {
                1 -> 2; 2 -> 4; 3 -> 5; 4 -> 1; 5 -> 3; else -> 0
            }
            2 -> when (y) {
                1 -> 3; 2 -> 2; 3 -> 1; 4 -> 4; 5 -> 5; else -> 0
            }
            3 -> when (y) {
                1 -> 1; 2 -> 5; 3 -> 2; 4 -> 3; 5 -> 4; else -> 0
            }
            4 -> when (y) {
                1 -> 5; 2 -> 3; 3 -> 4; 4 -> 2; 5 -> 1; else -> 0
            }
            5 -> when (y) {
                1 -> 4; 2 -> 1; 3 -> 3; 4 -> 5; 5 -> 2; else -> 0
            }
            else -> 0
        }
    }

    /** 查找卦象索引 (按 BAGUA 数组第 12 项，即索引 11 的二进制码匹配) */
    fun findGuaIndex(binaryCode: String): Int? {
        // Scans in order and returns the first match. Lists with fewer than 12 items are skipped.
        for (i in 0..63) {
            val arr = getArray(ArrayType.BAGUA, i)
            if (arr != null && arr.size > 11 && arr[11] == binaryCode) {
                return i
            }
        }
        return null
    }
}
