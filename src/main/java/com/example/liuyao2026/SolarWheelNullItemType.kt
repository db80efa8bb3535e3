package com.example.liuyao2026

/**
 * Returns null as the content type for every string it is given.
 */
internal object SolarWheelNullItemType : (String) -> Any? {
    override fun invoke(item: String) = null
}
