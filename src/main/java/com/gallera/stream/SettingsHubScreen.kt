package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color

/** Rail order: the pages of SETTINGS_ORDER, then playlists, API keys and history (CATS indices). */
val SETTINGS_RAIL: List<Int> = SETTINGS_ORDER + listOf(7, 8, 12)

/**
 * Settings hub (menu 5): the categories of CATS on the left, the chosen page on the right. A row
 * that opens a choice list (SelectRow) shows it in place of the page until a pick or « back ».
 * DetailScreenLambda6 (kind 3) and PlayerArchiveLambda0 (kind 1) are the compiled rendering of
 * the right pane. onAdd adds a playlist, onReload reloads the active one.
 */
@Composable
fun SettingsHub(onAdd: () -> Unit, onReload: () -> Unit) {
    val context = LocalContext.current
    // The categories manager opened from the live page (SettingsNav.manageCats) covers the hub.
    if (SettingsNav.manageCats) { CategoriesManagerScreen { SettingsNav.manageCats = false }; return }
    val scope = rememberCoroutineScope()
    val page = remember { mutableIntStateOf(SETTINGS_RAIL.first()) }
    // Page the open choice list belongs to (null = none) and the list itself.
    val choicePage = remember { mutableStateOf<Int?>(null) }
    val choice = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    val rail = remember { List(CATS.size) { FocusRequester() } }
    val scroll = rememberScrollState()
    val firstSlot = remember { FirstFocusSlot() }
    val host: ChoiceHost = remember {
        { content ->
            choice.value = content
            choicePage.value = if (content != null) page.intValue else null
        }
    }
    // Another screen may ask for a page (SettingsNav.openPage): it is shown once, then focused
    // on the rail after a frame or so. A page without a rail card keeps the focus where it is.
    LaunchedEffect(SettingsNav.openPage) {
        val target = SettingsNav.openPage
        if (target < 0) return@LaunchedEffect
        SettingsNav.openPage = -1
        page.intValue = target
        choicePage.value = null
        delay(60)
        runCatching { rail[target].requestFocus() }
    }
    LaunchedEffect(page.intValue) { scroll.scrollTo(0) }

    Row(Modifier.fillMaxSize()) {
        @Suppress("DEPRECATION")
        Column(
            Modifier.width(300.dp).fillMaxHeight()
                // Entering the rail lands on the card of the page shown.
                .focusProperties { enter = { rail[page.intValue] } }
                .focusGroup()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, top = 30.dp, end = 12.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(tr("Einstellungen"), Modifier.padding(start = 8.dp, bottom = 14.dp), color = Color(CB.Text.toULong()), fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            for (i in SETTINGS_RAIL) {
                SettingsCard(CATS[i], page.intValue == i, Modifier.fillMaxWidth().focusRequester(rail[i])) {
                    page.intValue = i
                    choicePage.value = null
                    choice.value = null
                }
            }
        }
        @Suppress("DEPRECATION")
        Column(
            Modifier.fillMaxSize()
                .focusProperties {
                    // Entering the pane starts at its top, on the first row that offered itself.
                    enter = {
                        scope.launch { scroll.scrollTo(0) }
                        firstSlot.offers.firstOrNull() as FocusRequester? ?: FocusRequester.Default
                    }
                }
                .focusGroup()
                .verticalScroll(scroll)
                .padding(start = 40.dp, top = 30.dp, end = 40.dp, bottom = 28.dp)
                .widthIn(max = 780.dp)
        ) {
            CompositionLocalProvider(
                LocalFirstFocusSlot provides firstSlot,
                LocalChoiceHost provides host,
                LocalPaneScroll provides scroll,
            ) {
                SettingsPane(page, choicePage, choice, context, onAdd, onReload)
            }
        }
    }
}

@Composable
private fun SettingsPane(
    page: MutableIntState,
    choicePage: MutableState<Int?>,
    choice: MutableState<(@Composable () -> Unit)?>,
    context: Context,
    onAdd: () -> Unit,
    onReload: () -> Unit,
) {
    val cat = CATS[page.intValue]
    val open = choice.value
    if (open != null && choicePage.value == page.intValue) {
        CbBackLink(cat.title) { choicePage.value = null; choice.value = null }
        open()
        return
    }
    Row(Modifier.padding(bottom = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        CbIconBadge(cat.icon, 40.dp)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(tr(cat.title), color = Color(CB.Text.toULong()), fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            Text(tr(cat.sub), Modifier.padding(top = 1.dp), color = Color(CB.TextDim.toULong()), fontSize = 13.sp)
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // Index 0 and 11 (and any other) show the about page.
        when (page.intValue) {
            1 -> RegionPage(context)
            2 -> ViewPage(context)
            3 -> PlayerPage(context)
            4 -> AudioPage(context)
            5 -> LiveManagePage(context)
            6 -> LivePage(context)
            7 -> PlaylistPage(context, onAdd, onReload)
            8 -> ApiKeysPage(context)
            9 -> StoragePage(context)
            10 -> DiagPage(context, onReload)
            12 -> HistoryPage(context)
            else -> AboutPage(context)
        }
    }
}
