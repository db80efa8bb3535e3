/*
 * Carries a checked update manifest: version, APK address, note, force flag.
 */
package com.example.liuyao2026

data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val message: String,
    val force: Boolean,
)
