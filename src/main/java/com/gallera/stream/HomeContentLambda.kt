/*
 * Composes the home screen body for the selected tab inside a BoxWithConstraints. The constructor
 * captures the lists, maps, callbacks and scroll states the screens need, and invoke picks one
 * screen to compose. While playlists are loading or empty, it shows a loading overlay, a skeleton
 * or an empty-state panel with recovery buttons. Otherwise the tab number routes to settings,
 * live, sport or the general home content, which reads the card grid, scroll-to-top action and
 * bring-into-view spec from composition locals provided here. A design preview panel is drawn on
 * top whenever it is visible, whichever branch ran.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallera.stream.StreamUtils.DesignPreviewPanel
import kotlinx.coroutines.CoroutineScope

/**
 * Most captured values pass straight through to HomeScreenContent in the same order. tab,
 * playlists, forceSkeleton and context drive the choices made in invoke itself.
 */
internal class HomeContentLambda(private val tab: Int, private val playlists: List<Item>, private val forceSkeleton: Boolean, private val liveItems: List<Channel>, private val groups: Map<String, List<Channel>>, private val favorites: ArrayList<Item>, private val onSelect: (Channel) -> Unit, private val onAddPlaylist: () -> Unit, private val onRetry: () -> Unit, private val scrollTargets: List<LazyListState>, private val useSmoothScroll: Boolean, private val smoothSpec: PivotSpec, private val context: Context, private val focusOffsets: FloatArray, private val scrollState: State<Float>, private val onScrollTo: (Item) -> Unit, private val scope: CoroutineScope, private val featured: List<QuickTile>, private val trending: ArrayList<Pair<ResumeInfo, Item>>, private val initialIndex: Int, private val onSportSelect: (Item, ResumeInfo?) -> Unit, private val sports: List<Channel>, private val onLiveSelect: (Item) -> Unit, private val liveSections: List<Item>, private val onSectionSelect: (MoreRow) -> Unit, private val addState: State<Pair<Item, List<Item>>?>, private val sectionsA: ArrayList<Item>, private val sectionsB: List<Item>, private val sectionsC: List<Item>, private val sectionsD: List<Item>, private val sectionsE: List<Item>, private val indexMapA: Map<String, List<Item>>, private val indexMapB: Map<String, List<Item>>, private val sectionsF: ArrayList<Item>, private val indexMapC: Map<String, Item>, private val listState: SnapshotStateList<Item>, private val content: @Composable () -> Unit) {
    // The opt-in covers LocalBringIntoViewSpec, which the foundation library marks experimental.
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        boxScope: BoxWithConstraintsScope
    ) {
        val maxWidth = boxScope.maxWidth
        // Reading the design scale here makes it a key of the remembered grid below, so a scale
        // change rebuilds the grid.
        val k = Design.`k$delegate`.floatValue
        val cardSize = General.cardSize
        // Card grid for the usable row width, rebuilt when width, design scale or card size change
        val grid = remember(maxWidth, k, cardSize) {
            // The grid is fitted to the inner row width, meaning the box width minus rowPadX on
            // both the left and the right side.
            cardGrid(boxScope.maxWidth - rowPadX * 2)
        }
        // The reel height depends on the tab: tab 0 gets dpx(540), and every other tab, for
        // example tab 2, gets dpx(450).
        val reelHeight = dpx(if (tab == 0) 540 else 450)
        // Branch order matters. A heavy playlist that is still loading with nothing to show yet
        // gets the overlay, even when forceSkeleton is set.
        if (PlaylistStore.loading && playlists.isEmpty() && PlaylistStore.heavy) {
            Mem.PlaylistLoadingOverlay()
        } else if (PlaylistStore.loading && playlists.isEmpty() || forceSkeleton) {
            SkeletonHome()
        } else if (playlists.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    BrandLogo(72.dp)
                    val error = PlaylistStore.error
                    // Channels were loaded, but every language of the playlist is hidden
                    val allHidden = error == null && PlaylistStore.langCounts.isNotEmpty() && PlaylistStore.langCounts.keys.all { tag ->
                        LangFilter.hidden.contains(tag)
                    }
                    // Titles take precedence in this order: a load error, then all languages
                    // hidden, then the plain no-channels message.
                    val title = if (error != null) {
                        "Die Playlist konnte nicht geladen werden"
                    } else if (allHidden) {
                        "Alle Sprachen dieser Playlist sind ausgeblendet"
                    } else {
                        "Noch keine Sender"
                    }
                    Text(
                        title,
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The raw error text and a connection hint only appear together with the error
                    // title.
                    if (error != null) {
                        Text(
                            error,
                            color = Muted,
                            fontSize = 16.sp
                        )
                        Text(
                            "Prüfe die Internetverbindung, die Adresse und die Zugangsdaten.",
                            color = Muted,
                            fontSize = 16.sp
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The show-all button clears the situation detected by allHidden, using
                        // the captured context.
                        if (allHidden) {
                            val onShowAll = remember(context) { { LangFilter.showAll(context) } }
                            PillButton(
                                null,
                                null,
                                "Alle Sprachen zeigen",
                                onShowAll,
                                true,
                                false
                            )
                        }
                        if (error != null) {
                            // The wrapper is remembered per onRetry, so the button receives the
                            // same lambda across recompositions until the callback changes.
                            val retry = remember(onRetry) { { onRetry() } }
                            PillButton(
                                null,
                                null,
                                "Erneut versuchen",
                                retry,
                                true,
                                false
                            )
                        }
                        val addPlaylist = remember(onAddPlaylist) { { onAddPlaylist() } }
                        // The add button always appears. Its fifth argument is true only when
                        // there is neither an error nor an all-hidden filter.
                        PillButton(
                            null,
                            null,
                            "Playlist hinzufügen",
                            addPlaylist,
                            error == null && !allHidden,
                            false
                        )
                    }
                }
            }
        } else {
            // Tabs 5, 3 and 10 have dedicated screens. Any other tab number falls through to the
            // general home content.
            if (tab == 5) {
                SettingsHub(onAddPlaylist, onRetry)
            } else {
                if (tab == 3) {
                    LiveTab(liveItems, groups, favorites, onSelect)
                } else if (tab == 10) {
                    // SportHub passes two arguments to its callback. The adapter drops the second
                    // and forwards only the channel to onSelect.
                    SportHub(
                        liveItems,
                        remember(onSelect) { { channel, _ -> onSelect(channel) } }
                    )
                } else {
                    // Scrolls the current tab's list back to its top
                    val scrollTop = remember<suspend () -> Unit>(scrollTargets, tab) {
                        { scrollTargets.getOrNull(tab)?.animateScrollToItem(0) }
                    }
                    // scrollTop does nothing when the tab index has no matching list state,
                    // because getOrNull yields null. Without smooth scrolling, the bring-into-view
                    // spec falls back to the SmoothSpec object instead of the captured smoothSpec.
                    CompositionLocalProvider(
                        LocalCardGrid provides grid,
                        LocalScrollTop provides scrollTop,
                        LocalBringIntoViewSpec provides if (useSmoothScroll) smoothSpec else SmoothSpec
                    ) {
                        // HomeScreenContent is constructed with the captured inputs and
                        // immediately invoked, so it composes inside the locals provided above.
                        HomeScreenContent(
                            focusOffsets, useSmoothScroll, scrollState, scrollTargets, tab, reelHeight, onSelect,
                            onScrollTo, scope, featured, trending, initialIndex, onSportSelect, sports, onLiveSelect,
                            liveSections, onSectionSelect, addState, sectionsA, sectionsB, sectionsC, sectionsD,
                            sectionsE, indexMapA, indexMapB, sectionsF, indexMapC, favorites, groups, onRetry,
                            onAddPlaylist, listState, content
                        )()
                    }
                }
            }
        }
        // This check sits outside every branch, so the preview panel overlays loading, empty and
        // tab screens alike.
        if (DesignPreview.visible) {
            // align is only available in a box scope, so the modifier is built with boxScope as
            // receiver to pin the panel to the top-end corner.
            val panelModifier = with(boxScope) { Modifier.align(Alignment.TopEnd) }
            DesignPreviewPanel(panelModifier.padding(top = dpx(84), end = 48.dp))
        }
    }
}
