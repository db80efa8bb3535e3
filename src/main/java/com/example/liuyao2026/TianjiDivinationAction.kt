/*
 * Runs a Tianji divination. It turns off phone shake mode, sets the yao states from
 * classicTianjiYaoStates, raises the visible count, hides the prompt and shows a short toast.
 */
package com.example.liuyao2026

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class TianjiDivinationAction(private val context: Context, private val isPhoneShakeState: MutableState<Boolean>, private val yaoStates: MutableState<List<Int>>, private val generatedYaoVisibleCount: MutableIntState, private val showTianjiPrompt: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setPhoneShakeMode(isPhoneShakeState, false)
        setYaoStates(yaoStates, classicTianjiYaoStates())
        // A visible count of 6 shows six generated yao at once.
        setGeneratedYaoVisibleCount(generatedYaoVisibleCount, 6)
        setShowTianjiPrompt(showTianjiPrompt, false)
        Toast.makeText(context, "天机起卦已完成", Toast.LENGTH_SHORT).show()
    }
}
