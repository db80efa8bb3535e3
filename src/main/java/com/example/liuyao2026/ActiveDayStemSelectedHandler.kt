/*
 * Stores the index chosen for the active day stem in its Compose state, through setActiveDayStem.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class ActiveDayStemSelectedHandler(private val activeDayStemState: MutableState<Int?>) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        setActiveDayStem(activeDayStemState, index)
    }
}
