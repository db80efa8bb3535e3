/*
 * Mirrors the raw update manifest JSON; every field is nullable, so a missing key reads as null
 * and AppUpdateService decides what is required.
 */
package com.example.liuyao2026

import com.google.gson.annotations.SerializedName

internal data class AppUpdateResponse(
    @SerializedName("versionCode") val versionCode: Long? = null,
    @SerializedName("versionName") val versionName: String? = null,
    @SerializedName("apkUrl") val apkUrl: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("force") val force: Boolean? = null,
)
