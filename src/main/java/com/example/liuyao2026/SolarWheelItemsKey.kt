/*
 * Turns a list index into the key that key computes for items[index].
 */
package com.example.liuyao2026

internal class SolarWheelItemsKey(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
