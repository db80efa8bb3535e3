/*
 * Binds one item to a category callback, giving a no-argument action that reports that item.
 */
package com.example.liuyao2026

internal class CategorySelectAction(
    private val onCategorySelected: (String) -> Unit,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        onCategorySelected(item)
    }
}
