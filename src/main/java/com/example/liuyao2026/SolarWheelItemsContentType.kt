/*
 * Adapts an item-based contentType function to the index-based form a lazy list asks for.
 */
package com.example.liuyao2026

internal class SolarWheelItemsContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
