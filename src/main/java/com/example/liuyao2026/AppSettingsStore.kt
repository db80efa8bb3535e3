/*
 * Holds the app's settings and the list of 起卦 categories. Each stored property is delegated to a
 * pref object that keeps its value in Compose state and writes it through to SharedPreferences on
 * every set. Reads therefore come from memory, and the file is read only when the store is built.
 * Enum settings are stored by name and mapped back with a fallback, and the categories are stored
 * as one newline-joined string.
 */
package com.example.liuyao2026

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * title is the label shown for the mode.
 */
enum class AppInterfaceMode(val title: String) {
    Classic("经典版"),
    Modern("新版")
}

enum class AppThemeMode(val title: String) {
    Light("浅色"),
    Dark("深色")
}

/**
 * The app's settings, kept in SharedPreferences; each value is Compose state, so a change shows at
 * once in every screen that reads it.
 */
class AppSettingsStore(context: Context) {
    /**
     * All settings live in one private preference file named "liuyao_settings".
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("liuyao_settings", Context.MODE_PRIVATE)

    /**
     * The mode is stored as the enum's name; changes go through updateInterfaceMode because the
     * setter is private.
     */
    var interfaceModeName by stringPref("interfaceMode", AppInterfaceMode.Modern.name)
        private set
    /**
     * A stored name that matches no entry falls back to Modern.
     */
    val interfaceMode: AppInterfaceMode
        get() = AppInterfaceMode.entries.firstOrNull { it.name == interfaceModeName } ?: AppInterfaceMode.Modern
    var themeModeName by stringPref("themeMode", AppThemeMode.Light.name)
        private set
    val themeMode: AppThemeMode
        get() = AppThemeMode.entries.firstOrNull { it.name == themeModeName } ?: AppThemeMode.Light
    var useExact2ForDayGanZhi by booleanPref("useExact2ForDayGanZhi", true)
    var showMoveToggle by booleanPref("showMoveToggle", false)
    var showShenSha by booleanPref("showShenSha", false)
    var showLeftHiddenYao by booleanPref("showLeftHiddenYao", false)
    var bianYaoOpacity by floatPref("bianYaoOpacity", 1f)
    var updateManifestUrl by stringPref("updateManifestUrl", "")
    var aiBaseUrl by stringPref("aiBaseUrl", "")
    var aiApiKey by stringPref("aiApiKey", "")
    var aiModel by stringPref("aiModel", "")
    /**
     * Stored as one string of names joined by "\n"; the default is the joined default list.
     */
    private var categoryText by stringPref("categories", defaultCategories.joinToString("\n"))

    /** The category chosen last on the 起卦 tab; kept for this run only. */
    var lastSelectedCategory by mutableStateOf(categories().first())
        private set

    fun updateInterfaceMode(mode: AppInterfaceMode) {
        interfaceModeName = mode.name
    }

    fun updateThemeMode(mode: AppThemeMode) {
        themeModeName = mode.name
    }

    /**
     * Blank lines are dropped. If nothing is left the defaults return, so removing every category
     * brings back all eight defaults.
     */
    fun categories(): List<String> = categoryText.split("\n").filter { it.isNotBlank() }.ifEmpty { defaultCategories }

    fun addCategory(category: String) {
        val name = category.trim()
        // Blank names and names already present are ignored.
        if (name.isNotEmpty() && name !in categories()) categoryText = (categories() + name).joinToString("\n")
    }

    fun removeCategory(category: String) {
        // Removing a name that is not present rewrites the same list.
        categoryText = (categories() - category).joinToString("\n")
    }

    fun updateLastSelectedCategory(category: String) {
        lastSelectedCategory = category
    }

    fun selectFilterCategory(category: String) = updateLastSelectedCategory(category)

    fun isSelectedFilter(category: String): Boolean = category == lastSelectedCategory

    /**
     * The ?: default covers getString returning null.
     */
    private fun stringPref(key: String, default: String) =
        pref(prefs.getString(key, default) ?: default) { putString(key, it) }

    private fun booleanPref(key: String, default: Boolean) = pref(prefs.getBoolean(key, default)) { putBoolean(key, it) }

    private fun floatPref(key: String, default: Float) = pref(prefs.getFloat(key, default)) { putFloat(key, it) }

    /**
     * Each property gets its own object holding its own state, initialised from the value read at
     * construction.
     */
    private fun <T> pref(initial: T, write: SharedPreferences.Editor.(T) -> Unit) = object : ReadWriteProperty<Any?, T> {
        private var state by mutableStateOf(initial)

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = state

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            state = value
            // The state changes first, so the UI updates at once; apply() then writes to disk
            // asynchronously.
            prefs.edit().apply { write(value) }.apply()
        }
    }

    private companion object {
        val defaultCategories = listOf("综合", "事业", "财运", "感情", "健康", "出行", "失物", "考试")
    }
}
