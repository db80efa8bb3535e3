/*
 * Builds the TextView used for calendar text: a single line of bold condensed 14sp type, aligned
 * to the end. As a (Context) -> TextView function object, it can be passed wherever a view factory
 * of that type is expected.
 */
package com.example.liuyao2026

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

internal object CalendarTextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context): TextView =
        TextView(context).apply {
            isSingleLine = true
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
            letterSpacing = -0.03f
            // Without font padding, the text sits tight to the view's bounds.
            includeFontPadding = false
            setHorizontallyScrolling(false)
            gravity = Gravity.END
            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
}
