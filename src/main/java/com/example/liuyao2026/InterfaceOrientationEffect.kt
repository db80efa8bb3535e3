/*
 * Applies screen orientation and system-bar settings for an interface mode. Classic locks to
 * sensor landscape and draws edge to edge with transparent, hidden bars; any other mode locks to
 * sensor portrait and shows the bars with fitted content. The settings rerun whenever the activity
 * or the mode changes. A separate dispose step, keyed on the activity, shows the bars again and
 * fits content to them when the composable leaves; it does not reset orientation.
 */
package com.example.liuyao2026

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun InterfaceOrientationEffect(mode: AppInterfaceMode) {
    val context = LocalContext.current
    val activity = context.findActivity()

    LaunchedEffect(activity, mode) {
        // With no Activity in the context chain there is no window, so the effect does nothing.
        val window = activity?.window ?: return@LaunchedEffect
        activity.requestedOrientation = if (mode == AppInterfaceMode.Classic) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        if (mode == AppInterfaceMode.Classic) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // API 30 and later use ALWAYS cutout mode, API 28 and 29 use SHORT_EDGES, and older
            // versions skip cutout handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
            // A swipe from the screen edge shows the hidden bars for a while instead of keeping
            // them shown.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
            insetsController.show(WindowInsetsCompat.Type.systemBars())
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }

    // This is keyed only on the activity, so a mode change does not run this cleanup.
    DisposableEffect(activity) {
        onDispose {
            val window = activity?.window ?: return@onDispose
            WindowCompat.getInsetsController(window, window.decorView)
                .show(WindowInsetsCompat.Type.systemBars())
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }
}

/**
 * Follows baseContext links until it reaches an Activity, and returns null if the chain ends at a
 * context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
