/*
 * Flips gender between "男" and "女"; any other value becomes "男".
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class GenderToggle(
    private val gender: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        gender.value = if (gender.value == "男") "女" else "男"
    }
}
