package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlin.Unit

/**
 * Renders the body for the selected tab. All navigation state lives in the MutableState fields
 * passed in, so every callback below changes shared state rather than local state.
 */
internal class ModernAppRootInnerContent(
    private val appColors: LiuYaoThemeColors,
    private val showHexagram: MutableState<Boolean>,
    private val homeScreenVersion: MutableState<Int>,
    private val currentData: MutableState<DivinationData?>,
    private val divinationInputFocused: MutableState<Boolean>,
    private val settingsStore: AppSettingsStore,
    private val selectedRecord: MutableState<DivinationRecord?>,
    private val selectedTab: MutableState<MainTab>,
    private val recordStore: DivinationRecordStore,
    private val records: MutableState<List<DivinationRecord>>,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
                // Background comes before padding, so the brush fills the whole area, including
                // the inner padding, while the content stays inset.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(appColors.backgroundBrush)
                        .padding(innerPadding),
                ) {
                    when (selectedTab.value) {
                        MainTab.Divination -> {
                            if (!showHexagram.value) {
                                // Keying on homeScreenVersion drops DivinationScreen's remembered
                                // state whenever the version changes, so returning from results
                                // shows a fresh input screen.
                                androidx.compose.runtime.key(homeScreenVersion.value) {
                                DivinationScreen(
                                    category = currentData.value,
                                    onConfirm = { data ->
                                        currentData.value = data
                                        if (settingsStore.isSelectedFilter(data.category)) {
                                            // The result page opens only for a category that
                                            // passes isSelectedFilter. Otherwise currentData is
                                            // still updated but the input screen stays.
                                            showHexagram.value = true
                                            // Once the input screen leaves composition it can no
                                            // longer report losing focus, so the flag is cleared
                                            // here.
                                            divinationInputFocused.value = false
                                        }
                                    },
                                    onInputFocusChange = { divinationInputFocused.value = it },
                                    onCategoryChange = settingsStore::selectFilterCategory,
                                    availableCategories = settingsStore.categories(),
                                    showYongShenSelector = settingsStore.showMoveToggle,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                                }
                            } else {
                                // Clears focus and bumps homeScreenVersion, which rebuilds the
                                // input screen through the key above.
                                val backToDivination = {
                                    showHexagram.value = false
                                    divinationInputFocused.value = false
                                    homeScreenVersion.value++
                                }
                                // On save, a null recordId stores a new record with the id
                                // produced by toDivinationRecord, and a non-null one overwrites
                                // that id. Either way the app then shows the Records tab with its
                                // list, not a detail view.
                                HexagramResultPage(
                                    data = currentData.value,
                                    onBack = backToDivination,
                                    onInputFocusChange = { divinationInputFocused.value = it },
                                    onSaveRecord = { data, interpretationNotes, aiInterpretationResult, divinationThoughts, recordId ->
                                        val savedRecord = data.toDivinationRecord().copy(
                                            interpretationNotes = interpretationNotes,
                                            aiInterpretationResult = aiInterpretationResult,
                                            divinationThoughts = divinationThoughts,
                                        )
                                        recordStore.upsert(
                                            if (recordId != null) savedRecord.copy(id = recordId) else savedRecord,
                                            records,
                                        )
                                        selectedRecord.value = null
                                        selectedTab.value = MainTab.Records
                                    },
                                    settingsStore = settingsStore,
                                    showShenSha = settingsStore.showShenSha,
                                    showLeftHiddenYao = settingsStore.showLeftHiddenYao,
                                    bianYaoOpacity = settingsStore.bianYaoOpacity,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                            }
                        }

                        MainTab.Records -> {
                            // Read once into a local value, so the null check and the later uses
                            // see the same record.
                            val record = selectedRecord.value
                            if (record == null) {
                                RecordsPage(
                                    records = records.value,
                                    onOpenRecord = { selectedRecord.value = it },
                                    onDeleteRecord = { deleteRecord ->
                                        recordStore.delete(deleteRecord, records)
                                    },
                                    onDeleteRecords = { selectedIds ->
                                        recordStore.deleteByIds(selectedIds, records)
                                    },
                                    onClearRecords = { recordStore.clear(records) },
                                )
                            } else {
                                // Passing record.id as currentRecordId makes a save replace this
                                // record instead of adding a copy. Back only clears the selection
                                // and stays on this tab.
                                HexagramResultPage(
                                    data = record.toDivinationData(),
                                    onBack = { selectedRecord.value = null },
                                    onInputFocusChange = { divinationInputFocused.value = it },
                                    interpretationNotes = record.interpretationNotes,
                                    aiInterpretationResult = record.aiInterpretationResult,
                                    divinationThoughts = record.divinationThoughts,
                                    currentRecordId = record.id,
                                    onSaveRecord = { data, interpretationNotes, aiInterpretationResult, divinationThoughts, recordId ->
                                        val savedRecord = data.toDivinationRecord().copy(
                                            interpretationNotes = interpretationNotes,
                                            aiInterpretationResult = aiInterpretationResult,
                                            divinationThoughts = divinationThoughts,
                                        )
                                        recordStore.upsert(
                                            if (recordId != null) savedRecord.copy(id = recordId) else savedRecord,
                                            records,
                                        )
                                        selectedRecord.value = null
                                        selectedTab.value = MainTab.Records
                                    },
                                    settingsStore = settingsStore,
                                    showShenSha = settingsStore.showShenSha,
                                    showLeftHiddenYao = settingsStore.showLeftHiddenYao,
                                    bianYaoOpacity = settingsStore.bianYaoOpacity,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                            }
                        }
                        MainTab.Tips -> TipsPage()
                        MainTab.Settings -> SettingsPage(settingsStore)
                        else -> Unit
                    }
                }
            
    }
}
