package com.example.liuyao2026

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal fun resolveDetailSaveAction(position: Offset, size: IntSize): DetailSaveAction? = TODO()

internal fun copyResult(context: Context, data: DivinationData, state: HexagramDisplayState, hasChanging: Boolean, simpleModeState: MutableState<Boolean>) {
    TODO()
}

@Composable
internal fun HexagramResultPage(
    data: DivinationData?,
    onBack: () -> Unit,
    onInputFocusChange: (Boolean) -> Unit,
    onSaveRecord: (DivinationData, String, String?, String?, String?) -> SaveRecordResult,
    settingsStore: AppSettingsStore,
    showShenSha: Boolean,
    showLeftHiddenYao: Boolean,
    bianYaoOpacity: Float,
    useExact2ForDayGanZhi: Boolean,
    interpretationNotes: String = "",
    aiInterpretationResult: String = "",
    divinationThoughts: String = "",
    currentRecordId: String? = null,
) {
}
