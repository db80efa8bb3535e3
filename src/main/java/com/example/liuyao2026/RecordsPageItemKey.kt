/*
 * Applies the key function to the item at the given index; an index out of range throws
 * IndexOutOfBoundsException.
 */
package com.example.liuyao2026

internal class RecordsPageItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
