/*
 * Applies a chosen category option: it stores the option, passes it to onCategoryChange and then
 * closes the category menu.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class CategorySelected(
    private val questionCategory: MutableState<String>,
    private val onCategoryChange: (String) -> Unit,
    private val categoryMenuExpanded: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(option: String) {
        questionCategory.value = option
        onCategoryChange(option)
        categoryMenuExpanded.value = false
    }
}
