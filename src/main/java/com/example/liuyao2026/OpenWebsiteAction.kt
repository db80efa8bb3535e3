/*
 * Opens the support URL in a viewing activity. Any exception thrown while starting it is caught,
 * and an error message is stored in messageState instead.
 */
package com.example.liuyao2026

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class OpenWebsiteAction(private val context: Context, private val messageState: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(supportDeveloperUrl())))
        }.onFailure {
            setMessage(messageState, "无法打开官方网站")
        }
    }
}
