/*
 * Tests DivinationRecordStore against its real JSON file in the app's files directory. The tests
 * cover the first save, matching an existing record, updating by id, deleting, behaviour with an
 * unreadable file, and the boolean result of saveRecord. saveOrUpdate either appends a record or
 * replaces the one it matches, and loadRecords reads the file back each time. The assertions
 * therefore check what was actually written to disk.
 */
package com.example.liuyao2026

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DivinationRecordStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = DivinationRecordStore(context)
    /**
     * This is the file the store writes. Reading it directly shows what is actually written,
     * beyond what loadRecords reports.
     */
    private val file = File(context.filesDir, "divination_records.json")
    private val g = GanzhiInfo("甲", "子")
    private val data = DivinationData("男", "事业", "能否升职", "2024/02/10/12:00", g, g, g, g, "戌亥", null, listOf(1, 1, 1, 1, 1, 2))

    @Test
    fun savesARecordIntoTheFileAndLoadsItBack() {
        val result = store.saveOrUpdate(data, "初看")
        // created is true when no stored record matched and a new one was appended.
        assertTrue(result.created)
        assertTrue(file.readText().contains("能否升职"))
        // The stored record keeps the id that saveOrUpdate returned, along with the notes passed
        // in.
        assertEquals(listOf(result.record.id to "初看"), store.loadRecords().map { it.id to it.interpretationNotes })
    }

    @Test
    fun theSameDivinationUpdatesItsRecordWhileOthersAddOne() {
        val first = store.saveOrUpdate(data, "初看", aiResult = "解读")
        // Ganzhi taken from the solar date are not compared; a null AI result keeps the stored one.
        val again = store.saveOrUpdate(data.copy(ganzhiDay = GanzhiInfo("乙", "丑")), "再看")
        // The day ganzhi differs, but the ganzhi were taken from the solar date, so the stored
        // record is updated rather than duplicated.
        assertFalse(again.created)
        assertEquals(listOf(Triple(first.record.id, "再看", "解读")), store.loadRecords().map { Triple(it.id, it.interpretationNotes, it.aiInterpretationResult) })
        // Entered ganzhi are compared, and so is the question.
        val manual = data.copy(isGanzhiFromSolar = false)
        assertTrue(store.saveOrUpdate(manual, "").created)
        // Entered ganzhi are compared, so a different day ganzhi makes a separate record.
        assertTrue(store.saveOrUpdate(manual.copy(ganzhiDay = GanzhiInfo("乙", "丑")), "").created)
        assertTrue(store.saveOrUpdate(data.copy(questionDetails = "能否加薪"), "").created)
        // The first record was updated and three more were added, which makes four.
        assertEquals(4, store.loadRecords().size)
    }

    @Test
    fun updatingByIdKeepsIdAndCreationTime() {
        val first = store.saveOrUpdate(data, "初看").record
        // A short wait makes lastModified strictly later, even at millisecond resolution.
        Thread.sleep(5)
        // existingId chooses the record to replace, even though the question and the lines both
        // changed.
        val updated = store.saveOrUpdate(data.copy(questionDetails = "能否加薪", yaoStates = listOf(0, 0, 0, 0, 0, 0)), "改过", existingId = first.id)
        assertFalse(updated.created)
        val stored = store.loadRecords().single()
        assertEquals(listOf(first.id, first.createdAt, "能否加薪", "改过"), listOf(stored.id, stored.createdAt, stored.questionDetails, stored.interpretationNotes))
        assertTrue(stored.lastModified > first.lastModified)
    }

    @Test
    fun deletingRemovesOnlyThatRecord() {
        val first = store.saveOrUpdate(data, "").record
        val second = store.saveOrUpdate(data.copy(questionDetails = "能否加薪"), "").record
        store.deleteRecord(first.id)
        assertEquals(listOf(second.id), store.loadRecords().map { it.id })
        // The id is gone from the file itself, not just from the loaded list.
        assertFalse(file.readText().contains(first.id))
    }

    @Test
    fun aCorruptFileReadsAsNoRecordsAndIsNotOverwritten() {
        // Content that is not valid JSON stands in for a damaged file.
        file.writeText("{not json")
        assertEquals(emptyList<DivinationRecord>(), store.loadRecords())
        // Saving and deleting fail instead of writing over content the store cannot read, which
        // would lose every stored record.
        assertTrue(runCatching { store.saveOrUpdate(data, "") }.isFailure)
        assertTrue(runCatching { store.deleteRecord("classic") }.isFailure)
        assertEquals("{not json", file.readText())
    }

    @Test
    fun theClassicSaveReportsWhetherTheFileWasWritten() {
        // saveRecord reports true when the file was written.
        assertTrue(store.saveRecord(DivinationRecord(id = "classic", archived = false, data = data, interpretationNotes = "批注")))
        assertEquals(listOf("批注"), store.loadRecords().map { it.interpretationNotes })
        file.delete()
        // A directory now sits at the file's path, so the write fails and saveRecord returns false
        // instead of throwing.
        file.mkdir()
        assertFalse(store.saveRecord(DivinationRecord(id = "classic", archived = false, data = data, interpretationNotes = "批注")))
    }
}
