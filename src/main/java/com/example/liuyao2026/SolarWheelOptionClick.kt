/*
 * Click callback that passes its fixed option string to onSelected each time it is invoked.
 */
package com.example.liuyao2026

private class SolarWheelOptionClick(
    private val onSelected: (String) -> Unit,
    private val option: String
) : () -> Unit {
    override fun invoke() {
        onSelected(option)
    }
}
