/*
 * Drives the classic interface under a 736×414 landscape configuration. The tests cover a cast by
 * solar date, a cast by entered ganzhi, switching back to the modern interface, and the pure
 * helpers behind the typed fields and the canvas scaling. Classic mode is written into
 * AppSettingsStore before MainActivity is launched, so the activity opens in that mode. Toasts are
 * read only after the main looper has run what was posted to it.
 */
package com.example.liuyao2026

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w736dp-h414dp")
class ClassicInterfaceTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun startClassic() {
        // The mode must be saved before launch, because the activity reads it at startup.
        AppSettingsStore(context).updateInterfaceMode(AppInterfaceMode.Classic)
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    private fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()

    private fun tapText(text: String) = compose.onNodeWithText(text).performClick()

    private fun shows(text: String) = compose.onNodeWithText(text, substring = true).assertExists()

    private fun toast(): String? {
        // Toasts are posted to the main looper. Until it is idled, the latest toast is still the
        // old one, or null.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun solarCastOpensTheResultSavesAndReopensFromTheRecords() {
        startClassic()
        // Question first, then year, month, day, hour, minute.
        val fields = compose.onAllNodes(hasSetTextAction())
        // Field 0 is the question, so year through minute fill fields 1 to 5.
        listOf("2024", "3", "15", "10", "30").forEachIndexed { index, text -> fields[index + 1].performTextReplacement(text) }
        tap("第1爻")
        tap("第6爻动")
        tap("排盘")
        // The month and day were typed as "3" and "15" but are shown zero-padded.
        shows("公历：2024/03/15/10:30")
        shows("甲辰年 丁卯月")
        shows("天风姤")
        shows("泽风大过")

        tap("保存")
        assertEquals("存档已保存", toast())
        assertEquals(1, DivinationRecordStore(context).loadRecords().size)

        tap("返回")
        tap("卦例")
        // With no question typed, the list entry reads as the date digits followed by 未填写问题.
        tapText("202403151030未填写问题")
        shows("天风姤")
        tap("返回")
        shows("搜索卦例")
        // This returns from the records screen to the casting screen, where the 排盘 control is
        // found again.
        tapText("‹ 返回")
        compose.onNodeWithContentDescription("排盘").assertExists()
    }

    @Test
    fun ganzhiCastNeedsMonthAndDayThenOpensTheResult() {
        startClassic()
        // An unreadable typed date leaves the ganzhi fields blank.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("")
        tap("干支历")
        tap("排盘")
        // Without a month branch and a day ganzhi, 排盘 only shows a toast and opens no result.
        assertEquals("请选择月支与日干支", toast())

        tapText("？月")
        tapText("寅")
        tapText("？日")
        tapText("甲")
        tapText("子")
        tapText("？时")
        tapText("午")
        tap("排盘")
        // No year was picked, so 年 appears with nothing before it. The day 甲子 gives the void pair
        // 戌亥.
        shows("干支：年 寅月 甲子日 午时 （旬空：戌亥）")
        shows("乾为天")
        // A cast by ganzhi has no solar date, so the 公历 line is left out.
        compose.onNodeWithText("公历：", substring = true).assertDoesNotExist()
    }

    @Test
    fun switchReturnsToModern() {
        startClassic()
        tap("新版")
        compose.waitForIdle()
        tapText("卦例")
        // The switch is stored in settings, so it lasts beyond the current screen.
        assertEquals(AppInterfaceMode.Modern, AppSettingsStore(context).interfaceMode)
    }

    @Test
    fun typedFieldsAndCanvasRules() {
        val year = mutableStateOf("")
        // Only digits are kept and cut to four characters: "2a0245" becomes "20245", which becomes
        // "2024".
        YearInputHandler(year)("2a0245")
        assertEquals("2024", year.value)
        val month = mutableStateOf("")
        // "1-23" keeps the digits "123", and the month keeps the first two of them.
        MonthInputHandler(month)("1-23")
        assertEquals("12", month.value)

        fun dateTime(vararg parts: String) = classicHomeScreenCurrentDateTime(
            mutableStateOf(parts[0]), mutableStateOf(parts[1]), mutableStateOf(parts[2]), mutableStateOf(parts[3]), mutableStateOf(parts[4])
        )
        // 29 February 2023 does not exist, so no date is returned.
        assertNull(dateTime("2023", "2", "29", "10", "00"))
        assertNull(dateTime("2024", "", "1", "10", "00"))
        // Zero-padded parts are accepted, including an hour of 23.
        assertEquals(LocalDateTime.of(2024, 2, 29, 23, 5), dateTime("2024", "02", "29", "23", "05"))

        // These values match a 736×414 layout scaled by the smaller ratio and then centred. Here
        // the scale is min(1472/736, 1000/414) = 2, and the top offset is (1000 − 828)/2 = 86.
        assertEquals(ClassicCanvasTransform(2f, 0f, 86f, 1472f, 1000f), classicCanvasTransform(1472f, 1000f))
        // Here the scale is min(568/736, 207/414) = 0.5, and the left offset is (568 − 368)/2 =
        // 100.
        assertEquals(ClassicCanvasTransform(0.5f, 100f, 0f, 568f, 207f), classicCanvasTransform(568f, 207f))
    }
}
