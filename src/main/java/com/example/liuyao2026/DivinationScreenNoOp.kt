/*
 * A string callback that ignores its argument, for slots needing no action.
 */
package com.example.liuyao2026

private object DivinationScreenNoOp : (String) -> Unit {
    override fun invoke(gan: String) {}
}
