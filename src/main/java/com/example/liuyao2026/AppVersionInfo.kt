package com.example.liuyao2026

/**
 * File-private, so no other file can create or read it.
 */
private data class AppVersionInfo(
    val versionName: String,
    val versionCode: Long,
)
