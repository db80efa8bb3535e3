/*
 * Binds a fixed record to onOpenRecord, so calling it with no arguments passes that record to
 * onOpenRecord.
 */
package com.example.liuyao2026

internal class RecordsPageOpenRecord(
    private val onOpenRecord: Function1<DivinationRecord, Unit>,
    private val record: DivinationRecord,
) : Function0<Unit> {
    override fun invoke() {
        onOpenRecord(record)
    }
}
