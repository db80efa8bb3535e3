/*
 * Bottom tabs, each pairing a Chinese label with a drawable icon resource, ordered as declared
 * here.
 */
package com.example.liuyao2026

internal enum class MainTab(
        val title: String,
        val iconRes: Int,
) {
        Divination("起卦", R.drawable.ic_tab_m1),
        Records("卦例", R.drawable.ic_tab_m2),
        Tips("锦囊", R.drawable.ic_tab_m3),
        Settings("设置", R.drawable.ic_tab_m4),
}
