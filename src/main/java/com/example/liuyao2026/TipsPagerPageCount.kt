/*
 * Gives the pager its page count: one page per tips section.
 */
package com.example.liuyao2026

object TipsPagerPageCount : () -> Int {
    public override fun invoke(): Int = tipsSections.size
}
