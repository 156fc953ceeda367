/*
 * Shows a person's sheet from TMDB next to the matching titles of the loaded playlists.
 * PersonScreen reads the sheet from CreditsRepo's cache or fetches it on IO through produceState,
 * then derives the title list from that sheet and PlaylistStore.channels. The grid width feeds
 * CardGridRows through composition locals, and focus moves to the grid once titles exist.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.ui.graphics.Color

/**
 * Sheet of a TMDB person (born, place, department, biography) with the titles of their filmography
 * found in the playlists; the title the person was opened from ([PersonRef.from]) leads. A title
 * opens its detail through [onOpen].
 */
@Composable
fun PersonScreen(person: PersonRef, onOpen: (Item) -> Unit, onBack: () -> Unit) {
    // Back is taken by this screen while it is composed and handed to onBack.
    BackHandler { onBack() }
    // The key joins the person id and the language code, so each language has its own cached
    // sheet.
    val key = "${person.id}_${J.code()}"
    // produceState starts from the cached sheet and restarts when person.id changes. It fetches
    // only when nothing is cached, TMDB is enabled and the id is positive, and a failed fetch
    // leaves info null.
    val info by produceState(CreditsRepo.persons[key], person.id) {
        if (value == null && MetaRepo.enabled() && person.id > 0) {
            value = withContext(Dispatchers.IO) { CreditsTask(0, key, person.id).invoke(null) as PersonInfo? }
        }
    }
    val channels = PlaylistStore.channels
    // The list is recomputed when the sheet or the channels change. The opening title leads: with
    // found [A, B] and from C it gives [C, A, B], but when from is B the list stays [A, B].
    val titles = remember(info, channels) {
        val found = info?.let { EpgDb.matches(80, channels, it.titles) } ?: emptyList()
        val from = person.from?.let { id -> channels.firstOrNull { it.id == id } }
        if (from == null || found.any { it.id == from.id }) found else listOf(from) + found
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(Look.getBg().toULong()))) {
        // The grid is sized for the width minus rowPadX on both sides and rebuilt only when
        // maxWidth changes.
        val grid = remember(maxWidth) { cardGrid(maxWidth - rowPadX * 2) }
        CompositionLocalProvider(LocalCardGrid provides grid, LocalRowWidth provides maxWidth) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = ZapyId.zd(40), bottom = ZapyId.zd(96)),
                verticalArrangement = Arrangement.spacedBy(ZapyId.zd(16)),
            ) {
                item(key = "head") {
                    Row(Modifier.fillMaxWidth().padding(horizontal = rowPadX), horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(24))) {
                        // The fetched photo wins over the one in the reference; with neither, the
                        // circle stays a plain surface disc.
                        val photo = info?.photo ?: person.photo
                        Box(Modifier.size(ZapyId.zd(140)).clip(CircleShape).background(Color(Look.getSurf2().toULong()))) {
                            if (photo != null) {
                                AsyncImage(model = photo, contentDescription = person.name, modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop)
                            }
                        }
                        Column(Modifier.widthIn(max = ZapyId.zd(820)), verticalArrangement = Arrangement.spacedBy(ZapyId.zd(6))) {
                            StreamUtils.Text(person.name, color = AppColors.onSurface, maxLines = 2,
                                style = ZapyId.app(AppColors.Type.headlineL), raw = true)
                            // Absent facts are dropped. Department, "* birth" and place, when all
                            // are present, are joined on one line with a middle dot.
                            val facts = listOfNotNull(info?.dept?.let { deptLabel(it) }, info?.born?.let { "* $it" }, info?.place)
                            if (facts.isNotEmpty()) {
                                StreamUtils.Text(facts.joinToString("  ·  "), color = TextColors.Text2, maxLines = 1,
                                    style = ZapyId.app(AppColors.Type.bodyL), raw = true)
                            }
                            val bio = info?.bio
                            // This when has no else: while a fetch is pending, nothing appears
                            // below the facts. The "no information" line shows only once a sheet
                            // arrived without a biography, or when TMDB is off.
                            when {
                                bio != null -> StreamUtils.Text(bio, color = TextColors.Text2, maxLines = 8, overflow = TextOverflow.Ellipsis,
                                    style = ZapyId.app(AppColors.Type.bodyM), raw = true)
                                info != null || !MetaRepo.enabled() -> StreamUtils.Text("Keine Informationen verfügbar.",
                                    color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
                            }
                        }
                    }
                }
                // With no titles, the empty message shows only after the sheet has loaded, so a
                // pending fetch shows the header alone.
                if (titles.isNotEmpty()) {
                    item(key = "titlesHead") { RowHeader("In deinen Playlists", titles.size, null) }
                    item(key = "titles") { CardGridRows(titles, ContentFocus.req, onOpen) }
                } else if (info != null) {
                    item(key = "none") {
                        StreamUtils.Text("Keine Titel dieser Person in deinen Playlists.", Modifier.padding(horizontal = rowPadX),
                            color = AppColors.onSurfaceVariant, style = ZapyId.app(AppColors.Type.bodyM))
                    }
                }
            }
        }
    }
    // Runs again when titles change between empty and non-empty. runCatching absorbs the failure
    // when the requester is not attached, for example while no grid is shown.
    androidx.compose.runtime.LaunchedEffect(titles.isNotEmpty()) { runCatching { ContentFocus.req.requestFocus() } }
}

/** TMDB department in the page language: "Acting" gives "Schauspiel", "Directing" "Regie". */
private fun deptLabel(dept: String): String = when (dept) {
    "Acting" -> "Schauspiel"
    "Directing" -> "Regie"
    "Writing" -> "Drehbuch"
    "Production" -> "Produktion"
    else -> dept
}
