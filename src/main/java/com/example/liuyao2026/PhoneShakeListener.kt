/*
 * Turns three-axis sensor readings into shake events while shake mode is on. Each reading's
 * magnitude is divided by Earth's gravity, and a shake counts only above 2 g and at least 700 ms
 * after the last counted one. Counted shakes are passed to handlePhoneShake along with the shared
 * states, vibrator, toast and context.
 */
package com.example.liuyao2026

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Vibrator
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.math.sqrt

internal class PhoneShakeListener(
    private val isPhoneShakeMode: MutableState<Boolean>,
    private val lastShakeAt: MutableState<Long>,
    private val phoneShakeIndex: MutableState<Int>,
    private val yaoStates: MutableState<List<Int>>,
    private val yaoConfirmed: MutableState<List<Boolean>>,
    private val vibrator: Vibrator?,
    private val activeToast: MutableState<Toast?>,
    private val context: Context,
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        if (!isPhoneShakeMode.value) return
        // Readings with fewer than three values are dropped.
        val x = event.values.getOrNull(0) ?: return
        val y = event.values.getOrNull(1) ?: return
        val z = event.values.getOrNull(2) ?: return
        val acceleration = sqrt(x * x + y * y + z * z)
        val gForce = acceleration / SensorManager.GRAVITY_EARTH
        if (gForce <= 2.0f) return
        val now = System.currentTimeMillis()
        // For example, a shake at 1000 ms after one counted at 500 ms gives 500 < 700, so it is
        // ignored.
        if (now - lastShakeAt.value < 700L) return
        lastShakeAt.value = now
        handlePhoneShake(isPhoneShakeMode, phoneShakeIndex, yaoStates, yaoConfirmed, vibrator, activeToast, context)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
