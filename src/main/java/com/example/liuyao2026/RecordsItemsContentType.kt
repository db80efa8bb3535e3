/*
 * Looks up the item at an index and returns its content type.
 */
package com.example.liuyao2026

class RecordsItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
