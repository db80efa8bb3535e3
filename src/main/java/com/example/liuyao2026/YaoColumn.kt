/*
 * Three column tags that a YongshenSelection index is read against.
 */
package com.example.liuyao2026

internal enum class YaoColumn {
    FUSHEN, BENGUA, BIANGUA
}
