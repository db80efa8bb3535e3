/*
 * Maps every item to null and ignores its value.
 */
package com.example.liuyao2026

internal object RecordsPageNullItemType : Function1<Any?, Any?> {
    override fun invoke(it: Any?) = null
}
