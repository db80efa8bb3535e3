/*
 * Leaves phone shake mode by setting its state to false, then saves Modern as the interface mode
 * in store.
 */
package com.example.liuyao2026

import androidx.compose.runtime.MutableState

internal class SwitchToModernInterfaceAction(private val store: AppSettingsStore, private val isPhoneShakeState: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setPhoneShakeMode(isPhoneShakeState, false)
        store.updateInterfaceMode(AppInterfaceMode.Modern)
    }
}
