/*
 * Builds the app's root. It picks a light or dark palette from the saved theme mode, maps that
 * palette onto a Material colour scheme and publishes it through LocalLiuYaoThemeColors. It then
 * hands off to the classic or modern root according to the saved interface mode. The modern root
 * keeps its navigation and divination state as remembered values and loads the records once. It
 * draws a full-screen background image under a transparent Scaffold, and passes the shared states
 * to both the bottom bar and the content. The tab icon and label helpers render a tab differently
 * depending on whether it is selected.
 */
package com.example.liuyao2026

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Semi-bold family used for labels and headings here and on the records and settings screens.
 */
internal val homeFontSB = FontFamily(Font(R.font.gen_ki_min2_sb))

/**
 * Turns off Android's extra font padding so text sits tight in its line box; TabLabel layers it
 * onto labelMedium.
 */
internal val tightPlatformStyle = PlatformTextStyle(includeFontPadding = false)

/** The colours of the saved theme, for screens that take no colours as parameters. */
internal val LocalLiuYaoThemeColors = staticCompositionLocalOf { liuYaoThemeColors(AppThemeMode.Light) }

/**
 * The when is an expression, so it must cover every theme mode. isDark is what later chooses
 * Material's dark or light scheme and the dark or light background image.
 */
fun liuYaoThemeColors(mode: AppThemeMode): LiuYaoThemeColors = when (mode) {
    // accentSoft is the accent at low alpha, and it becomes Material's secondaryContainer below.
    AppThemeMode.Light -> LiuYaoThemeColors(
        mode = mode,
        background = Color(0xFFF6F1E7),
        backgroundBrush = Brush.verticalGradient(listOf(Color(0xCCF6F1E7), Color(0xEEEDE3D1))),
        surface = Color(0xFFFFFCF6),
        elevatedSurface = Color.White,
        border = Color(0xFFD9CDB8),
        primaryText = Color(0xFF2B2118),
        secondaryText = Color(0xFF5C4D3C),
        mutedText = Color(0xFF8A7B68),
        accent = Color(0xFF9C2F2F),
        accentSoft = Color(0x229C2F2F),
        bottomBar = Color(0xFFFFFCF6),
        isDark = false
    )
    AppThemeMode.Dark -> LiuYaoThemeColors(
        mode = mode,
        background = Color(0xFF1E1B18),
        backgroundBrush = Brush.verticalGradient(listOf(Color(0xCC1E1B18), Color(0xEE14110F))),
        surface = Color(0xFF2A2521),
        elevatedSurface = Color(0xFF35302A),
        border = Color(0xFF4A423A),
        primaryText = Color(0xFFF2E9DC),
        secondaryText = Color(0xFFCBBFAE),
        mutedText = Color(0xFF9A8F80),
        accent = Color(0xFFE0A060),
        accentSoft = Color(0x33E0A060),
        bottomBar = Color(0xFF2A2521),
        isDark = true
    )
}

@Composable
fun LiuYaoApp() {
    val context = LocalContext.current
    // remember keeps one store of each kind while this composition lives, so recomposition does
    // not rebuild them from the context.
    val settingsStore = remember { AppSettingsStore(context) }
    val recordStore = remember { DivinationRecordStore(context) }
    // Mode and theme are read from the store on every composition of this function, and the root
    // and palette are chosen from those reads.
    val mode = settingsStore.interfaceMode
    val appColors = liuYaoThemeColors(settingsStore.themeMode)
    // Called before the root is chosen, so it applies to the classic and modern interfaces alike.
    InterfaceOrientationEffect(mode)
    // Only four Material roles come from the palette; every other role keeps the library default
    // for dark or light.
    val colorScheme = if (appColors.isDark) {
        darkColorScheme(primary = appColors.accent, secondaryContainer = appColors.accentSoft, surface = appColors.surface, onSurface = appColors.primaryText)
    } else {
        lightColorScheme(primary = appColors.accent, secondaryContainer = appColors.accentSoft, surface = appColors.surface, onSurface = appColors.primaryText)
    }
    MaterialTheme(colorScheme = colorScheme) {
        // Screens below read the palette through LocalLiuYaoThemeColors.current. Because it is a
        // static local, a change in value recomposes the whole subtree.
        CompositionLocalProvider(LocalLiuYaoThemeColors provides appColors) {
            if (mode == AppInterfaceMode.Classic) {
                ClassicRoot(settingsStore, recordStore)
            } else {
                ModernRoot(settingsStore, recordStore, appColors)
            }
        }
    }
}

/**
 * All modern navigation state lives here. It is passed down as MutableState objects so that the
 * bottom bar and the content can both read and write the same values.
 */
@Composable
private fun ModernRoot(settingsStore: AppSettingsStore, recordStore: DivinationRecordStore, appColors: LiuYaoThemeColors) {
    val showHexagram = remember { mutableStateOf(false) }
    val homeScreenVersion = remember { mutableStateOf(0) }
    val currentData = remember { mutableStateOf<DivinationData?>(null) }
    val divinationInputFocused = remember { mutableStateOf(false) }
    val selectedRecord = remember { mutableStateOf<DivinationRecord?>(null) }
    val selectedTab = remember { mutableStateOf(MainTab.Divination) }
    val records = remember { mutableStateOf(emptyList<DivinationRecord>()) }
    // Keyed on the remembered recordStore, so the refresh runs once when this root enters
    // composition.
    LaunchedEffect(recordStore) { RefreshRecordsAction(recordStore, records)() }
    Box(Modifier.fillMaxSize()) {
        // Drawn first in the Box so the Scaffold paints above it; Crop fills the screen by
        // trimming the edges rather than stretching.
        Image(
            painter = painterResource(if (appColors.isDark) R.drawable.home_bk_dark else R.drawable.home_bk),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The transparent container lets the background image show through the Scaffold.
        Scaffold(
            containerColor = Color.Transparent,
            // The bar steps aside while the keyboard serves the question field.
            bottomBar = { BottomBarContent(divinationInputFocused.value, appColors, selectedTab, divinationInputFocused, selectedRecord)() }
        ) { innerPadding ->
            ModernAppRootInnerContent(
                appColors, showHexagram, homeScreenVersion, currentData, divinationInputFocused,
                settingsStore, selectedRecord, selectedTab, recordStore, records
            )(innerPadding)
        }
    }
}

/**
 * An unselected tab is dimmed to 55% opacity rather than tinted, so the icon keeps its own
 * colours.
 */
@Composable
internal fun TabIcon(tab: MainTab, selected: Boolean, appColors: LiuYaoThemeColors) {
    Image(
        painter = painterResource(tab.iconRes),
        contentDescription = null,
        modifier = Modifier.size(24.dp).alpha(if (selected) 1f else 0.55f)
    )
}

/**
 * labelMedium is copied with font padding off, which keeps the label's line height compact.
 */
@Composable
internal fun TabLabel(tab: MainTab, selected: Boolean, appColors: LiuYaoThemeColors) {
    Text(
        text = tab.title,
        color = if (selected) appColors.accent else appColors.mutedText,
        fontFamily = homeFontSB,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        style = MaterialTheme.typography.labelMedium.copy(platformStyle = tightPlatformStyle)
    )
}
