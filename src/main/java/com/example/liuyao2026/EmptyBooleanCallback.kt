/*
 * Does nothing with its Boolean, for callers that need a callback but no reaction.
 */
package com.example.liuyao2026

internal object EmptyBooleanCallback : (Boolean) -> Unit {
    override fun invoke(unused: Boolean) = Unit
}
