/*
 * Expands the category menu by setting its expanded flag to true.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class OpenCategoryMenu(
    private val categoryMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        categoryMenuExpanded.value = true
    }
}
