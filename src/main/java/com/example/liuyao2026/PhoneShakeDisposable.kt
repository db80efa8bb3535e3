/*
 * Unregisters the shake listener from the sensor manager when its effect is disposed, so readings
 * stop after the composition leaves.
 */
package com.example.liuyao2026

import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

internal class PhoneShakeDisposable(
    private val sensorManager: SensorManager,
    private val listener: SensorEventListener,
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager.unregisterListener(listener)
    }
}
