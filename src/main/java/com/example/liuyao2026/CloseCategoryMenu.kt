/*
 * Collapses the category menu by setting its expanded flag to false.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class CloseCategoryMenu(
    private val categoryMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        categoryMenuExpanded.value = false
    }
}
