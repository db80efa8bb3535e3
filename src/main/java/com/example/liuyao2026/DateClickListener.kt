/*
 * Adapts a no-argument callback to a View click listener and ignores the clicked view.
 */
package com.example.liuyao2026

import android.view.View

internal class DateClickListener(private val onDateClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = onDateClick()
}
