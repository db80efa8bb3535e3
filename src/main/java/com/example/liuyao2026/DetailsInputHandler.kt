/*
 * Stores the details text cut to its first 120 characters; shorter input is kept whole.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class DetailsInputHandler(private val detailsState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setDetails(detailsState, it.take(120))
    }
}
