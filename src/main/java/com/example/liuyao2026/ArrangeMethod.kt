/*
 * Names four arrangement methods as enum constants.
 */
package com.example.liuyao2026

enum class ArrangeMethod {
    Manual,
    Tianji,
    Time,
    Reset,
}
