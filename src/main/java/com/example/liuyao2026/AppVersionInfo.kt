package com.example.liuyao2026

/**
 * The installed version, as the package manager reports it.
 */
internal data class AppVersionInfo(
    val versionName: String,
    val versionCode: Long,
)
