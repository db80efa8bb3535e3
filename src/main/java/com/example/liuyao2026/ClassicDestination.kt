/*
 * Navigation targets: home, records, or a result with an optional saved record id.
 */
package com.example.liuyao2026

internal sealed interface ClassicDestination {
    data object Home : ClassicDestination

    data object Records : ClassicDestination

    data class Result(
        val data: DivinationData,
        val recordId: String? = null
    ) : ClassicDestination
}
