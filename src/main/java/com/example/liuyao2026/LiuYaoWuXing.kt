package com.example.liuyao2026

/**
 * Private, so this enum is visible only inside this file.
 */
private enum class LiuYaoWuXing {
    WOOD,
    FIRE,
    EARTH,
    METAL,
    WATER,
}
