/*
 * Callback that saves the category it receives as the last selected category in the settings
 * store.
 */
package com.example.liuyao2026

internal class CategorySelectionHandler(
    private val settingsStore: AppSettingsStore
) : (String) -> Unit {
    override fun invoke(category: String) {
        settingsStore.updateLastSelectedCategory(category)
    }
}
