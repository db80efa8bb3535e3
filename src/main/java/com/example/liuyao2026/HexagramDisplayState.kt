/*
 * Groups a guaName, a bianGuaName and an ordered YaoInfo list into one immutable value.
 */
package com.example.liuyao2026

data class HexagramDisplayState(
    val guaName: String,
    val bianGuaName: String,
    val yaoInfos: List<YaoInfo>
)
