package com.example.liuyao2026

/**
 * The five elements (五行), one for each branch of a selected line.
 */
internal enum class LiuYaoWuXing {
    WOOD,
    FIRE,
    EARTH,
    METAL,
    WATER,
}
