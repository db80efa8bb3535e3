/*
 * Draws the main content area for whichever tab is selected, reading and writing MutableState
 * holders that the caller owns. On the Divination tab, showHexagram switches between the input
 * screen and the result page, and confirming input stores currentData before maybe flipping that
 * flag. On the Records tab, selectedRecord switches between the record list and a result page for
 * one record. The handler objects built here capture the same holders and stores, so saving,
 * deleting or going back changes that state, and the next recomposition picks the branch to show.
 */
package com.example.liuyao2026

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Keeps no screen state of its own: all of it lives in the MutableState fields passed in, and the
 * handlers created in invoke write back into those same holders.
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
                // Modifier order matters here: the background is applied before the padding, so
                // the brush fills the whole area while the tab content is inset by innerPadding.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(appColors.backgroundBrush)
                        .padding(innerPadding),
                ) {
                    // Reading selectedTab.value during composition subscribes this block, so any
                    // handler that sets the tab, such as the save handlers below, switches the
                    // page on the next recomposition.
                    when (selectedTab.value) {
                        MainTab.Divination -> {
                            if (!showHexagram.value) {
                                // When homeScreenVersion changes, key discards DivinationScreen
                                // and everything it remembered and rebuilds it from initialData;
                                // ShowHomeAction is given this holder, so it can force that
                                // rebuild.
                                androidx.compose.runtime.key(homeScreenVersion.value) {
                                DivinationScreen(
                                    initialData = currentData.value,
                                    onConfirm = { data ->
                                        currentData.value = data
                                        if (settingsStore.isSelectedFilter(data.questionCategory)) {
                                            // Only a category that passes the settings filter
                                            // moves on to the result page; otherwise the data is
                                            // still kept in currentData and comes back as
                                            // initialData.
                                            showHexagram.value = true
                                            // Cleared here because the input screen leaves the
                                            // tree once showHexagram turns true.
                                            divinationInputFocused.value = false
                                        }
                                    },
                                    onInputFocusChange = InputFocusSetter(divinationInputFocused),
                                    onCategoryChange = settingsStore::selectFilterCategory,
                                    availableCategories = settingsStore.categories(),
                                    showYongShenSelector = settingsStore.showMoveToggle,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                                }
                            } else {
                                // Created on each recomposition, but it only captures the state
                                // holders, so every instance acts on the same state.
                                val backToDivination = ShowHomeAction(showHexagram, homeScreenVersion, divinationInputFocused)
                                // On save, a null recordId stores a new record (or updates the
                                // same divination saved before), and a non-null one overwrites
                                // that id. Either way the app then shows the Records tab with its
                                // list, not a detail view.
                                HexagramResultPage(
                                    data = currentData.value,
                                    onBack = backToDivination,
                                    onInputFocusChange = ResultFocusSetter(divinationInputFocused),
                                    onSaveRecord = SaveRecordFromHexagram(recordStore, records, selectedTab, selectedRecord),
                                    settingsStore = settingsStore,
                                    showShenSha = settingsStore.showShenSha,
                                    showLeftHiddenYao = settingsStore.showLeftHiddenYao,
                                    bianYaoOpacity = settingsStore.bianYaoOpacity,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                            }
                        }

                        MainTab.Records -> {
                            // Copied into a local so that the null check smart-casts it and the
                            // whole branch uses one snapshot of the selection.
                            val record = selectedRecord.value
                            if (record == null) {
                                RecordsPage(
                                    records = records.value,
                                    onOpenRecord = RecordSelectedHandler(selectedRecord),
                                    onDeleteRecord = DeleteRecordHandler(recordStore, records),
                                    onDeleteRecords = DeleteRecordsHandler(recordStore, records),
                                    onClearRecords = { DeleteRecordsHandler(recordStore, records)(records.value) },
                                )
                            } else {
                                // The record's saved data and notes are shown, and currentRecordId
                                // carries the id into saving. onBack only clears the selection, so
                                // the app returns to the list and stays on the Records tab.
                                HexagramResultPage(
                                    data = record.toDivinationData(),
                                    onBack = ClearSelectedRecordAction(selectedRecord),
                                    onInputFocusChange = ResultFocusSetter(divinationInputFocused),
                                    interpretationNotes = record.interpretationNotes,
                                    aiInterpretationResult = record.aiInterpretationResult,
                                    divinationThoughts = record.divinationThoughts,
                                    currentRecordId = record.id,
                                    onSaveRecord = SaveRecordRequest(recordStore, records, selectedTab, selectedRecord),
                                    settingsStore = settingsStore,
                                    showShenSha = settingsStore.showShenSha,
                                    showLeftHiddenYao = settingsStore.showLeftHiddenYao,
                                    bianYaoOpacity = settingsStore.bianYaoOpacity,
                                    useExact2ForDayGanZhi = settingsStore.useExact2ForDayGanZhi,
                                )
                            }
                        }
                        MainTab.Tips -> TipsPage()
                        // Settings gets the same store whose values are read above, so changes
                        // made there appear on the other tabs when they recompose.
                        MainTab.Settings -> SettingsPage(settingsStore)
                    }
                }
            
    }
}
