package com.example.liuyao2026

import androidx.compose.runtime.Composable

@Composable
internal fun RecordsPage(
    records: List<DivinationRecord>,
    onOpenRecord: (DivinationRecord) -> Unit,
    onDeleteRecord: (DivinationRecord) -> Unit,
    onDeleteRecords: (List<DivinationRecord>) -> Unit,
    onClearRecords: () -> Unit,
) {
}

@Composable
internal fun RecordRow(
    record: DivinationRecord,
    isEditMode: Boolean,
    isSelected: Boolean,
    onToggleSelection: () -> Unit,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
}
