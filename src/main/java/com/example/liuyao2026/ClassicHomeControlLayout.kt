/*
 * Holds left offsets for gender and calendar controls, both 44 in classicHomeControlLayout.
 */
package com.example.liuyao2026

data class ClassicHomeControlLayout(
    val genderLeft: Float,
    val calendarLeft: Float
)
