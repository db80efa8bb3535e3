/*
 * Exercises DivinationScreen on its own, through the same ComposeView that MainActivity uses, on a
 * tall 411×1000 screen. The confirm callback collects each DivinationData, so every test can
 * compare the full confirmed value with one it builds from CalendarGanzhiService. Helpers do the
 * input: one types a time through the 公历 dialog, one does a long press and release on a quarter of
 * the 排盘 button, and one taps 排盘 and takes the last value confirmed. The last test calls
 * handlePhoneShake directly with plain state holders, leaving the screen out.
 */
package com.example.liuyao2026

import android.content.Context
import android.hardware.SensorManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class DivinationScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every confirm appends to this list. confirm() reads the last entry, so each call must
     * actually produce one.
     */
    private val confirmed = mutableListOf<DivinationData>()

    // MainActivity has set its content already, so the screen replaces it in the same ComposeView.
    private fun showScreen(store: AppSettingsStore, seed: DivinationData? = null) = compose.runOnUiThread {
        (compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).setContent {
            // Category picks are passed on to store::selectFilterCategory. This lets the tests
            // check the selected filter through the same store.
            DivinationScreen(seed, { confirmed += it }, {}, store::selectFilterCategory, store.categories(), false, true)
        }
    }

    private fun typeTime(vararg parts: String) {
        compose.onNodeWithText("公历").performClick()
        // The dialog's text fields are, in order, year, month, day, hour and minute. Restricting
        // the match to the dialog skips the question field behind it.
        parts.forEachIndexed { i, text -> compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i].performTextReplacement(text) }
        compose.onNodeWithText("确定").performClick()
    }

    // Long press on the arrange button and let go over band 0..3 (摇卦, 天机, 时间, 重置).
    private fun arrange(band: Int) = compose.onNodeWithText("排盘").performTouchInput {
        // For band 2 the press is made at x = width × 2.5 / 4, the middle of the third quarter.
        // Moving to the same point after 1000 ms holds the press long enough.
        val at = Offset(width * (band + 0.5f) / 4, centerY)
        down(at)
        moveTo(at, delayMillis = 1000)
        up()
    }

    private fun confirm(): DivinationData {
        // If nothing has been confirmed, last() throws, so a 排盘 click that fails to confirm fails
        // the test.
        compose.onNodeWithText("排盘").performClick()
        return confirmed.last()
    }

    @Test
    fun takesTheInputsCastsTheLinesAndConfirms() {
        val store = AppSettingsStore(compose.activity)
        showScreen(store)
        // The confirmed data expected below has 女 after 男 is tapped. 综合 is tapped before 财运 is
        // picked.
        compose.onNodeWithText("男").performClick()
        compose.onNodeWithText("综合").performClick()
        compose.onNodeWithText("财运").performClick()
        compose.onNodeWithText("所问之事").performTextInput("问财")
        typeTime("2024", "3", "5", "10", "30")
        val time = LocalDateTime.of(2024, 3, 5, 10, 30)
        // The expected ganzhi come from the same calculation with true, the mode the screen uses
        // for a typed solar time.
        val solar = CalendarGanzhiService.calculate(time, true)
        // Band 2 is 时间, so the lines must equal createTimeBasedYaoStates for the typed time.
        arrange(2)
        val timeCast = CalendarGanzhiService.createTimeBasedYaoStates(time)
        val expected = DivinationData(
            "女", "财运", "问财", "2024/03/05/10:30", solar.ganzhiYear, solar.ganzhiMonth, solar.ganzhiDay,
            solar.ganzhiHour, solar.xunKong, solar.solarTermPrompt, timeCast
        )
        assertEquals(expected, confirm())
        // Picking 财运 also marks it as the selected filter in settings.
        assertTrue(store.isSelectedFilter("财运"))

        // Tianji is random: one cast matches the time cast about once in a thousand, three in a row
        // about once in a billion.
        assertTrue((1..3).any {
            arrange(1)
            confirm().yaoStates != timeCast
        })

        val sensors = shadowOf(compose.activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Shake mode registers exactly one sensor listener, and reset must unregister it.
        arrange(0)
        compose.onNodeWithText("请摇动手机", substring = true).assertExists()
        assertEquals(1, sensors.listeners.size)
        arrange(3)
        compose.waitForIdle()
        assertTrue(sensors.listeners.isEmpty())
        compose.onNodeWithText("初爻").performClick()
        compose.onNodeWithText("二爻").performTouchInput { longClick() }
        // Tapping 初爻 and long-pressing 二爻 after the reset gives these states.
        assertEquals(listOf(1, 1, 1, 1, 3, 0), confirm().yaoStates)

        // Picking a day stem of the other parity resets the day branch to the first that pairs.
        val ganIndex = (tianGanOptions.indexOf(solar.ganzhiDay.tianGan) + 1) % 10
        val gan = tianGanOptions[ganIndex]
        val zhi = validDayZhiOptions(ganIndex).first()
        compose.onNodeWithText("干支").performClick()
        // The third scrolling list inside the dialog is the one that holds the day stems.
        compose.onAllNodes(hasScrollToIndexAction() and hasAnyAncestor(isDialog()))[2].performScrollToNode(hasText(gan))
        compose.onNode(hasText(gan) and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("确定").performClick()
        // After a manual pick, the year, month and hour are confirmed with an empty stem and the
        // branch 子.
        val branch = GanzhiInfo("", "子")
        val picked = expected.copy(
            ganzhiYear = branch, ganzhiMonth = branch, ganzhiDay = GanzhiInfo(gan, zhi), ganzhiHour = branch,
            xunKong = CalendarGanzhiService.calculateXunKong(gan, zhi), solarTermPrompt = null,
            yaoStates = listOf(1, 1, 1, 1, 3, 0), isGanzhiFromSolar = false
        )
        // Picked ganzhi carry no solar-term prompt and are marked as not taken from the solar
        // date.
        assertEquals(picked, confirm())
    }

    @Test
    fun cutsTheQuestionAndClampsTypedTimes() {
        val store = AppSettingsStore(compose.activity)
        val none = GanzhiInfo("", "")
        // The seed fills in gender and category but leaves everything else empty.
        showScreen(store, DivinationData("女", "健康", "", "", none, none, none, none, "", null, emptyList()))
        compose.waitForIdle()
        // Opening with a seed selects its category in settings, with no tap needed.
        assertTrue(store.isSelectedFilter("健康"))
        compose.onNodeWithText("所问之事").performTextInput("问".repeat(130))
        typeTime("1850", "2", "31", "30", "75")
        val data = confirm()
        // 130 characters are cut down to 120.
        assertEquals("问".repeat(120), data.questionDetails)
        // Each part is clamped. 1850 rises to 1900, and 31 falls to 28 because 1900 was not a leap
        // year. Hour 30 becomes 23 and minute 75 becomes 59.
        assertEquals("1900/02/28/23:59", data.dateString)
        assertEquals("女" to "健康", data.gender to data.questionCategory)
    }

    @Test
    fun shakesCastTheLinesFromTheBottomAndThenLeaveShakeMode() {
        val context = RuntimeEnvironment.getApplication()
        val shakeMode = mutableStateOf(true)
        val index = mutableStateOf(0)
        val states = mutableStateOf(List(6) { -1 })
        val cast = mutableStateOf(List(6) { false })
        for (shake in 1..6) {
            handlePhoneShake(shakeMode, index, states, cast, null, mutableStateOf<Toast?>(null), context)
            shadowOf(Looper.getMainLooper()).idle()
            // Each shake marks one more line from the end of the list. After shake 2, only indices
            // 4 and 5 are true.
            assertEquals(List(6) { it >= 6 - shake }, cast.value)
            // Shake mode stays on through the fifth shake and switches off on the sixth.
            assertEquals(shake < 6, shakeMode.value)
        }
        assertEquals("六爻已成", ShadowToast.getTextOfLatestToast())
        assertTrue(states.value.all { it in 0..3 })
        // Once all six lines are cast, the index has moved past the last line.
        assertFalse(index.value in 0..5)
    }
}
