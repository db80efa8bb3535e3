/*
 * Binds a fixed record to the delete callback, so calling it with no arguments passes that record
 * to onDeleteRecord.
 */
package com.example.liuyao2026

internal class RecordsPageDeleteRecord(
    private val onDeleteRecord: Function1<DivinationRecord, Unit>,
    private val record: DivinationRecord,
) : Function0<Unit> {
    override fun invoke() {
        onDeleteRecord(record)
    }
}
