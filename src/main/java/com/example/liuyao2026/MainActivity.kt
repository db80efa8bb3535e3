/*
 * Entry activity that, on creation, hands its whole window content to the LiuYaoApp composable
 * through Compose setContent.
 */
package com.example.liuyao2026

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LiuYaoApp()
        }
    }
}
