/*
 * Provides the stream app's account and category screen helpers: stored login pairs per provider,
 * canvas-drawn icons, the brand image, a horizontal cast row and the full-screen category manager.
 * Credentials go through SharedPreferences as one newline-joined string under a per-provider key.
 * The manager screen reads categories from PlaylistStore for the chosen playlist and tab. It
 * writes visibility changes to LiveEdit for live TV and to VodHidden for the other kinds. The
 * version counters of those stores feed the remembered lists, so the lists are rebuilt after each
 * change.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pstvtop.zapy.R

/**
 * Reads the pair stored under "cred_<id>" and splits it at newlines; only exactly two parts yield
 * a result, so "bob\nsecret" gives ("bob", "secret"). A null id, a missing key or a value with an
 * extra newline gives null.
 */
fun credsFor(prefs: SharedPreferences, id: String?): Pair<String, String>? {
    id ?: return null
    val v = prefs.getString("cred_$id", null) ?: return null
    val p = v.split('\n')
    return if (p.size == 2) Pair(p[0], p[1]) else null
}
/**
 * Trims both parts and joins them with one newline, the format credsFor expects; it also records
 * id as the current "provider_id" in the same edit, and apply() writes asynchronously.
 */
fun saveCreds(prefs: SharedPreferences, id: String, u: String, p: String) {
    prefs.edit().putString("provider_id", id)
        .putString("cred_$id", u.trim() + "\n" + p.trim()).apply()
}
@Composable
fun AppIcon(icon: AIcon, tint: Color, modifier: Modifier = Modifier, sizeDp: Dp): Unit {
    // All shapes are placed relative to the canvas centre and scaled by its width or height, so
    // one icon scales with sizeDp.
    Canvas(modifier = modifier.size(sizeDp)) {
        val w = size.width; val h = size.height
        val cx = w / 2f; val cy = h / 2f
        when (icon) {
            AIcon.Play -> {
                // A triangle pointing right, 1.6 × side wide and 1.2 × side tall, shifted slightly
                // left of centre.
                val side = h * 0.3f
                val path = Path().apply {
                    moveTo(cx - side * 0.85f, cy - side * 0.6f)
                    lineTo(cx + side * 0.75f, cy)
                    lineTo(cx - side * 0.85f, cy + side * 0.6f)
                    close()
                }
                drawPath(path, tint)
            }
            AIcon.Sliders -> {
                val r = h * 0.36f
                drawCircle(tint, r, style = Stroke(w * 0.06f))
                val rg = w * 0.05f
                val gapR = w * 0.22f
                // The four angles put dots below, down-right, right and up-right of the centre;
                // for 90° sin is 1 and cos is 0, so the dot sits gapR to the right.
                listOf(0f, 45f, 90f, 135f).forEach { deg ->
                    val rad = Math.PI.toFloat() / 180f * deg
                    val dx = gapR * kotlin.math.sin(rad)
                    val dy = gapR * kotlin.math.cos(rad)
                    drawCircle(tint, rg, Offset(cx + dx, cy + dy))
                }
            }
            AIcon.Gear -> {
                val r = h * 0.25f
                drawCircle(tint, r, style = Stroke(w * 0.065f))
                val rg = w * 0.08f
                val gapR = w * 0.20f
                // Same dot placement as Sliders, but with a smaller ring, larger dots and a
                // smaller dot radius.
                listOf(0f, 45f, 90f, 135f).forEach { deg ->
                    val rad = Math.PI.toFloat() / 180f * deg
                    val dx = gapR * kotlin.math.sin(rad)
                    val dy = gapR * kotlin.math.cos(rad)
                    drawCircle(tint, rg, Offset(cx + dx, cy + dy))
                }
            }
            AIcon.Star -> {
                val R = h * 0.17f; val rr = R * 0.415f
                val n = 5
                val path = Path()
                // Ten vertices alternate between the outer radius R and the inner radius rr,
                // stepping π/5 (36°) each. They start at −π/2, so vertex 0 is straight above the
                // centre and the star points up.
                repeat(n * 2) { i ->
                    val r = if (i % 2 == 0) R else rr
                    val ang = (-Math.PI.toFloat() / 2f) + i * (Math.PI.toFloat() / n)
                    val x = cx + r * kotlin.math.cos(ang)
                    val y = cy + r * kotlin.math.sin(ang)
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                drawPath(path, tint)
            }
            AIcon.Grid -> {
                // Four dots at (±0.26w, ±0.26w) from the centre, one per quadrant.
                listOf(-1, 1).forEach { ix ->
                    listOf(-1, 1).forEach { iy ->
                        drawCircle(
                            tint,
                            h * 0.08f, Offset(cx + ix * w * 0.26f, cy + iy * w * 0.26f)
                        )
                    }
                }
            }
            else -> drawAIcon(icon, tint)
        }
    }
}
@Composable
fun BrandLogo(sizeDp: Dp, modifier: Modifier = Modifier) {
    // The height is fixed by sizeDp, and the width follows from the fixed aspect ratio.
    Image(
        painter = painterResource(R.drawable.ic_brand_mark),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
            .height(sizeDp)
            .aspectRatio(2.6049619f)
    )
}
@Composable
fun BrandMark(
    modifier: Modifier,
    alignment: Alignment = Alignment.CenterStart
) {
    // Unlike BrandLogo, the size comes entirely from the caller's modifier, and the alignment
    // picks where the image sits inside it.
    Image(
        painter = painterResource(R.drawable.ic_brand_mark),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        alignment = alignment,
        modifier = modifier
    )
}
@Composable
fun CastRow(
    items: List<CatRow>,
    state: LazyListState,
    targetIndex: Int?,
    railRequester: FocusRequester,
    onToggle: (CatRow) -> Unit
) {
    // With no entries, the header is not shown either.
    if (items.isEmpty()) return
    Column(modifier = Modifier.padding(top = 30.dp)) {
        Text("Besetzung", color = Color.White, fontSize = 22.sp,
            fontWeight = FontWeight.Bold)
        LazyRow(
            state = state,
            modifier = Modifier.offset(x = (-16).dp),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // LazyRow needs item keys to be unique, so each CatRow id must appear only once in
            // items.
            itemsIndexed(items, key = { _, c -> c.id }) { index, c ->
                // The entry at targetIndex carries the requester and takes the focus
                LaunchedEffect(index == targetIndex) {
                    if (index == targetIndex) railRequester.requestFocus()
                }
                Text(
                    text = c.label.replace(Regex("\\s*\\|\\s*[A-Za-z]{2,3}$"), "").replace("- ", ""),
                    modifier = Modifier
                        .then(if (index == targetIndex) Modifier.focusRequester(railRequester) else Modifier)
                        .clickable(onClick = { onToggle(c) }),
                    fontSize = 50.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }

        }
    }
}

@Composable
fun CategoriesManagerScreen(onCloseClick: () -> Unit) {
    val ctx = LocalContext.current
    // Both stores are initialised on every composition, before their version values are read
    // below.
    LiveEdit.init(ctx); VodHidden.init(ctx)

    var tab by remember { mutableStateOf(Kind.LIVE) }
    // The active playlist index is clamped to the valid range. With three lists and active = 5 it
    // becomes 2; with no lists the range is 0..0, so it becomes 0.
    var selectedPlaylist by remember { mutableIntStateOf(PlaylistStore.active.coerceIn(0, (PlaylistStore.lists.size - 1).coerceAtLeast(0))) }
    var queryText by remember { mutableStateOf("") }

    val liveVer = LiveEdit.version
    val vodVer = VodHidden.version
    // Folds both counters into one key, so it changes when either store changes. For example,
    // vodVer 3 and liveVer 7 give 300007.
    val version = vodVer * 100000 + liveVer

    val data = PlaylistStore.getRawChannels()
    // Rebuilt only when the tab, a store version, the VOD order, the raw channel data or the
    // playlist changes.
    val selectedData = remember(tab, version, VodOrder.version, data, selectedPlaylist) { categoryRows(tab, selectedPlaylist) }
    val tabCounts = remember(version, data, selectedPlaylist) {
        // Computes rows for all three kinds so the tab labels can show counts; this is done again
        // only when the versions, data or playlist change.
        listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES).associateWith { categoryRows(it, selectedPlaylist).size }
    }
    var selectedGroup by remember { mutableStateOf<String?>(null) }
    // Seeded from the first selectedData and reset from it only in the back handler.
    var selectedKeys by remember { mutableStateOf<List<CatRow>>(selectedData) }
    // A blank query shows every row. Otherwise the trimmed query is matched case-insensitively
    // anywhere in the label, so "news" matches "World NEWS".
    val filteredSelected = (if (selectedGroup != null) selectedKeys else selectedData).let { rows ->
        if (queryText.isBlank()) rows
        else rows.filter { it.label.contains(queryText.trim(), ignoreCase = true) }
    }
    var channelsCat by remember { mutableStateOf<CatRow?>(null) }

    // Shows or hides every category currently listed
    fun setAll(show: Boolean) {
        // Only the rows left after the group and search filters are changed, so a search narrows
        // the effect of both buttons.
        val ids = filteredSelected.map { it.id }
        if (tab == Kind.LIVE) {
            if (!show) LiveEdit.hiddenGroups.addAll(ids) else LiveEdit.hiddenGroups.removeAll(ids.toSet())
            // For live TV the change is persisted explicitly, and the function returns so that
            // VodHidden is not touched.
            LiveEdit.save(ctx)
            return
        }
        // Movies and series are handled by VodHidden with the inverted flag, so show = true
        // unhides the rows.
        VodHidden.setHidden(ctx, tab, ids, !show)
    }

    // Back leaves an opened group first, then closes the screen
    BackHandler {
        if (selectedGroup != null) {
            selectedGroup = null
            selectedKeys = selectedData
        } else {
            onCloseClick()
        }
    }

    // The dialog is shown while a category is set; dismissing it clears the category, which
    // removes the dialog on the next composition.
    if (channelsCat != null) {
        CategoryChannelsDialog(
            context = ctx,
            row = channelsCat!!,
            index = selectedPlaylist,
            onDismiss = { channelsCat = null }
        )
    }

    CompositionLocalProvider(
        LocalDensity provides Density(
            density = LocalDensity.current.density * 1.3f,
            fontScale = LocalDensity.current.fontScale
        )
    ) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 56.dp)) {
                Text(
                    "Alle Kategorien",
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    modifier = Modifier.padding(bottom = 24.dp)
                )

                // Playlist selection
                if (PlaylistStore.lists.size > 1) {
                    Row(
                        modifier = Modifier.padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        for (index in 0 until PlaylistStore.lists.size) {
                            val isSelected = selectedPlaylist == index
                            Text(
                                "PL-${index + 1}",
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                color = if (isSelected) Color.White else Color.Gray,
                                modifier = Modifier
                                    .background(if (isSelected) Color(0xFF35353B) else Color(0xFF222222))
                                    .clickable { selectedPlaylist = index; selectedGroup = null }
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }
                    }
                }

                // Tabs Row
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES).forEach { kind ->
                        val label = when (kind) { Kind.LIVE -> "LIVE TV"; Kind.MOVIE -> "VOD"; Kind.SERIES -> "SERIES"; else -> kind.name }
                        val isSelected = tab == kind
                        Row(
                            modifier = Modifier
                                .background(if (isSelected) Color(0xFF35353B) else Color(0xFF222222))
                                .clickable { tab = kind; selectedGroup = null }
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                label,
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                color = if (isSelected) Color.White else Color.Gray
                            )
                            // A kind missing from the map shows a count of 0.
                            Text(" (${tabCounts[kind] ?: 0})", fontSize = 10.sp, color = Color.Gray)
                        }
                    }
                }

                OutlinedTextField(
                    value = queryText,
                    onValueChange = { queryText = it },
                    placeholder = { Text("Suche Kategorien", fontSize = 12.sp) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )

                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Alle einblenden",
                        fontSize = 12.sp,
                        color = Color.White,
                        modifier = Modifier
                            .background(Color(0xFF222222))
                            .clickable { setAll(true) }
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                    Text(
                        "Alle ausblenden",
                        fontSize = 12.sp,
                        color = Color.White,
                        modifier = Modifier
                            .background(Color(0xFF222222))
                            .clickable { setAll(false) }
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                    // Shows the visible rows against all rows of the tab; for example, 4 / 20
                    // means a search matched 4 of 20 categories.
                    Text("${filteredSelected.size} / ${selectedData.size}", fontSize = 12.sp, color = Color.Gray)
                }

                selectedGroup?.let { group ->
                    Text(group, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color.White)
                }

                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Rows are keyed by id, so each must be unique. A click on a row stores that
                    // category, which opens CategoryChannelsDialog above.
                    items(filteredSelected, key = { it.id }) { category ->
                        CategoryManageRow(ctx, category, tab, selectedData) { channelsCat = category }
                    }
                }
            }
        }
    }
}

