/*
 * Maps moving-line artwork to asset names; classicMovingArtwork picks DongActive for states 2 and
 * 3.
 */
package com.example.liuyao2026

enum class ClassicMovingArtwork(val assetName: String) {
    Dong("classic_dong"),
    DongActive("classic_dong1")
}
