/*
 * Draws a light grey dashed outline with rounded corners over the whole drawing area.
 */
package com.example.liuyao2026

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object YaoLineDashedBorder : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // With no size or offset given, the rectangle covers the full DrawScope size. The
            // scope's density turns the dp values into pixels, and the dashes run 10 px on and 7
            // px off.
            drawRoundRect(
                color = Color(0xFFCFCFCF),
                cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx()),
                style = Stroke(
                    width = 1.3.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 7f)),
                ),
            )
        }
    }
}
