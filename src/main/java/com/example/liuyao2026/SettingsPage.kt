/*
 * Renders the settings screen as one scrolling column. A single destination state swaps the column
 * between the main list and two sub-pages, one for categories and one for the AI service. Every
 * control reads its value from AppSettingsStore and writes straight back to it on change. The main
 * list also fetches an update manifest in a coroutine and compares its version code with the
 * installed package's. When the manifest's version is newer, it offers to open the download link.
 * Progress and errors share one message line.
 */
package com.example.liuyao2026

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.launch

/**
 * Writes a status text into the page's message state; an empty string hides that line in
 * MainSettings.
 */
internal fun setMessage(messageState: MutableState<String>, message: String) {
    messageState.value = message
}

/**
 * Reads the installed package's version name and long version code; a missing version name becomes
 * an empty string.
 */
private fun appVersionInfo(context: Context): AppVersionInfo {
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    return AppVersionInfo(info.versionName.orEmpty(), PackageInfoCompat.getLongVersionCode(info))
}

@Composable
internal fun SettingsPage(settingsStore: AppSettingsStore) {
    // null shows the main list; each sub-page's back action sets it to null again.
    var destination by remember { mutableStateOf<SettingsDestination?>(null) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Every page is placed inside the same scrolling column, so each one scrolls and uses the
        // 10dp spacing.
        when (destination) {
            SettingsDestination.Category -> CategorySettings(settingsStore) { destination = null }
            SettingsDestination.Ai -> AiSettings(settingsStore) { destination = null }
            null -> MainSettings(settingsStore) { destination = it }
        }
    }
}

@Composable
private fun MainSettings(settingsStore: AppSettingsStore, onOpen: (SettingsDestination) -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val message = remember { mutableStateOf("") }
    var updateInfo by remember { mutableStateOf<AppUpdateInfo?>(null) }
    // Remembered, so the package lookup runs once while this page stays in composition.
    val versionInfo = remember { appVersionInfo(context) }

    SettingsRow("主题") {
        ChoiceChips(AppThemeMode.entries, settingsStore.themeMode, AppThemeMode::title, settingsStore::updateThemeMode)
    }
    SettingsRow("界面") {
        ChoiceChips(AppInterfaceMode.entries, settingsStore.interfaceMode, AppInterfaceMode::title, settingsStore::updateInterfaceMode)
    }
    SwitchRow("晚子时日柱算当天", settingsStore.useExact2ForDayGanZhi) { settingsStore.useExact2ForDayGanZhi = it }
    SwitchRow("显示神煞", settingsStore.showShenSha) { settingsStore.showShenSha = it }
    SwitchRow("伏神列放左侧", settingsStore.showLeftHiddenYao) { settingsStore.showLeftHiddenYao = it }
    SwitchRow("起卦时显示动爻开关", settingsStore.showMoveToggle) { settingsStore.showMoveToggle = it }
    // The label shows the value as a whole percent. The slider runs from 0.2 to 1 with 7 steps,
    // which gives 9 stops 0.1 apart: 0.2, 0.3 … 1.0.
    SettingsRow("变卦浓淡 ${(settingsStore.bianYaoOpacity * 100).toInt()}%") {
        Slider(
            value = settingsStore.bianYaoOpacity,
            onValueChange = { settingsStore.bianYaoOpacity = it },
            valueRange = 0.2f..1f,
            steps = 7,
            colors = SliderDefaults.colors(thumbColor = colors.accent, activeTrackColor = colors.accent),
            modifier = Modifier.weight(1.2f),
        )
    }
    // The count comes from categories() on each composition, so it follows additions and removals
    // made on the sub-page.
    SettingsRow("问事类别", Modifier.clickable { onOpen(SettingsDestination.Category) }) { RowValue("${settingsStore.categories().size} 项 ›") }
    // Shows the base URL, or 未设置 when it is blank.
    SettingsRow("AI 解卦", Modifier.clickable { onOpen(SettingsDestination.Ai) }) { RowValue(settingsStore.aiBaseUrl.ifBlank { "未设置" } + " ›") }

    SettingsField("更新清单地址", settingsStore.updateManifestUrl) { settingsStore.updateManifestUrl = it }
    // updateInfo is cleared and the checking message is set before the launch, so an earlier
    // result is never visible during a new check.
    SettingsRow("检查更新", Modifier.clickable {
        updateInfo = null
        setMessage(message, "正在检查更新…")
        scope.launch {
            try {
                val info = AppUpdateService.fetchUpdateInfo(settingsStore.updateManifestUrl)
                // Only a strictly greater version code counts as newer. In that case the message
                // is emptied so only the update block shows; an equal or lower code shows 已是最新版本.
                val isNewer = info.versionCode > versionInfo.versionCode
                if (isNewer) updateInfo = info
                setMessage(message, if (isNewer) "" else "已是最新版本")
            } catch (error: Exception) {
                // AppUpdateException carries the text; other failures show their own message.
                setMessage(message, error.message.orEmpty())
            }
        }
    }) { RowValue("›") }
    // Shown only after a successful check has found a newer version.
    updateInfo?.let { info ->
        Text("发现新版本 ${info.versionName}", color = colors.accent, fontWeight = FontWeight.Bold)
        if (info.message.isNotEmpty()) Text(info.message, color = colors.secondaryText)
        // If starting the viewer fails, for example because no app can open the URL, runCatching
        // catches the error and it is reported in the message line.
        TextButton(onClick = {
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl))) }
                .onFailure { setMessage(message, "无法打开下载地址") }
        }) { Text("下载新版本", color = colors.accent) }
    }
    if (message.value.isNotEmpty()) Text(message.value, color = colors.accent)
    SettingsRow("官方网站", Modifier.clickable(onClick = OpenWebsiteAction(context, message))) { RowValue("›") }
    SettingsRow("版本") { RowValue(versionInfo.versionName) }
}

/**
 * Categories are listed fresh from the store on each composition, and a delete takes effect at
 * once with no confirmation. Add passes the field text exactly as typed to addCategory and then
 * empties the field.
 */
@Composable
private fun CategorySettings(settingsStore: AppSettingsStore, onBack: () -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    var newCategory by remember { mutableStateOf("") }
    BackTitle("问事类别", onBack)
    for (category in settingsStore.categories()) {
        SettingsRow(category) {
            TextButton(onClick = { settingsStore.removeCategory(category) }) { Text("删除", color = colors.accent) }
        }
    }
    SettingsField("新类别", newCategory) { newCategory = it }
    TextButton(onClick = {
        settingsStore.addCategory(newCategory)
        newCategory = ""
    }) { Text("添加类别", color = colors.accent) }
}

/**
 * Each field writes to the store on every keystroke; the key field is masked with the password
 * transformation.
 */
@Composable
private fun AiSettings(settingsStore: AppSettingsStore, onBack: () -> Unit) {
    BackTitle("AI 解卦", onBack)
    SettingsField("服务地址（如 http://127.0.0.1:8080/v1）", settingsStore.aiBaseUrl) { settingsStore.aiBaseUrl = it }
    SettingsField("密钥", settingsStore.aiApiKey, PasswordVisualTransformation()) { settingsStore.aiApiKey = it }
    SettingsField("模型", settingsStore.aiModel) { settingsStore.aiModel = it }
}

@Composable
private fun BackTitle(title: String, onBack: () -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("‹ 返回", color = colors.accent) }
        Text(title, color = colors.primaryText, fontFamily = homeFontSB, fontSize = 18.sp)
    }
}

/**
 * The caller's modifier goes after clip and background but before padding, so a clickable covers
 * the whole rounded surface, padding included, and its ripple stays inside the corners.
 */
@Composable
private fun SettingsRow(title: String, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(colors.surface).then(modifier)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all the remaining width, which pushes the content to the row's end.
        Text(title, color = colors.primaryText, fontSize = 15.sp, modifier = Modifier.weight(1f))
        content()
    }
}

@Composable
private fun RowValue(text: String) {
    // Limited to one line, so a long value such as a URL is cut short.
    Text(text, color = LocalLiuYaoThemeColors.current.mutedText, fontSize = 14.sp, maxLines = 1)
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    val colors = LocalLiuYaoThemeColors.current
    // The whole row toggles, so the switch itself takes no clicks of its own.
    SettingsRow(title, Modifier.toggleable(value = checked, onValueChange = onCheckedChange)) {
        Switch(checked, null, colors = SwitchDefaults.colors(checkedTrackColor = colors.accent))
    }
}

@Composable
private fun <T> ChoiceChips(options: List<T>, selected: T, title: (T) -> String, onSelect: (T) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (option in options) {
            FilterChip(selected = option == selected, onClick = { onSelect(option) }, label = { Text(title(option)) })
        }
    }
}

/**
 * visualTransformation comes before the trailing callback, so callers can pass the change lambda
 * outside the parentheses.
 */
@Composable
private fun SettingsField(
    label: String,
    value: String,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (String) -> Unit,
) {
    val colors = LocalLiuYaoThemeColors.current
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label, color = colors.mutedText) },
        singleLine = true,
        visualTransformation = visualTransformation,
        modifier = Modifier.fillMaxWidth(),
    )
}
