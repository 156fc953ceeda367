/*
 * Three Compose pieces for a focus-driven screen: a person card that grows while focused and shows
 * a photo or initials, a person screen that loads details for a reference and lists matching
 * people as cards, and a phone card that shows a QR code carrying a code. PersonScreen places
 * PersonCard items in a LazyRow and hands a FocusRequester to the first one. Its state is keyed on
 * ref.id, so opening another person resets it. The details are loaded before loaded is set, so the
 * "no information" text appears only after a finished load returned no bio.
 */
package com.gallera.stream

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PersonCard(person: Person, onClick: () -> Unit, modifier: Modifier) {
    var focused by remember { mutableStateOf(false) }
    // While focused, the card animates to the scale ArchiveUi.focusScale gives for 1.08; unfocused
    // it goes back to 1.
    val scale by animateFloatAsState(if (focused) ArchiveUi.focusScale(1.08f) else 1f, label = "person")
    // graphicsLayer scales only the drawing, so the card keeps its 116dp layout width and cards
    // beside it do not move. onFocusChanged sits before clickable so it sees the focus state of
    // the clickable's focus target.
    Column(
        modifier = modifier.width(116.dp).graphicsLayer { scaleX = scale; scaleY = scale }
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(104.dp).clip(CircleShape)
                .background(Brush.linearGradient(listOf(Color(Look.getSurf2().toULong()), Color(Look.getSurf().toULong()))))
                .border(3.dp, if (focused) Color(Look.getAccent2().toULong()) else Color.Transparent, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Without a photo the card shows initials. For "Anna Maria Berg" the first letters
            // give "AMB", take(2) cuts that to "AM", and uppercase is applied. Empty parts from
            // repeated spaces are dropped by mapNotNull, and an empty name gives an empty text.
            if (person.photo != null) {
                AsyncImage(person.photo, person.name, modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop)
            } else {
                // Initialen aus den ersten beiden Namensteilen
                Text(
                    person.name.split(" ").mapNotNull { it.firstOrNull() }.take(2)
                        .joinToString("").uppercase(),
                    color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
        // Long names wrap to two lines and are then cut with an ellipsis.
        Text(person.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 8.dp))
        // The role line is left out entirely when role is null.
        person.role?.let {
            Text(it, color = Muted, fontSize = 13.sp, textAlign = TextAlign.Center,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
fun PersonScreen(
    ref: PersonRef,
    all: List<Person>,
    onSelect: (Person) -> Unit,
    onBack: () -> Unit,
) {
    // The system back press is consumed here and passed on to onBack.
    BackHandler { onBack() }
    // Personendaten, asynchron nachgeladen.
    var info by remember(ref.id) { mutableStateOf<PersonInfo?>(null) }
    // loaded tells "still loading" apart from "loaded but no info"; both values start again as
    // null and false when ref.id changes.
    var loaded by remember(ref.id) { mutableStateOf(false) }
    // The effect restarts for each ref.id and is cancelled when the id changes. info is set before
    // loaded, so the header never shows the empty message for data that is still arriving.
    LaunchedEffect(ref.id) {
        info = PersonInfo.load(ref)
        loaded = true
    }
    // credits starts empty and is recomputed whenever info or all changes; it keeps every entry of
    // all whose name equals ref.name exactly.
    val credits by produceState<List<Person>>(emptyList(), info, all) {
        value = all.filter { it.name == ref.name }
    }
    var bioOpen by remember(ref.id) { mutableStateOf(false) }
    // playFocused follows focus of the biography button and switches its container to the accent
    // colour.
    var playFocused by remember(ref.id) { mutableStateOf(false) }
    // This requester is not keyed on ref.id and is attached to the first credit card. The focus
    // effect is keyed on a boolean, so it runs once at first composition and again when the list
    // becomes non-empty. runCatching swallows the failure when no card is attached yet.
    val playFocus = remember { FocusRequester() }
    // Sobald die Liste geladen ist, holt sich ihr erstes Element den Fokus.
    LaunchedEffect(credits.isNotEmpty()) { runCatching { playFocus.requestFocus() } }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(Look.getBg().toULong())),
    ) {
        // The LazyColumn holds a header item and, when there are credits, one horizontal row item.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 36.dp),
        ) {
            item {
                Column {
                    Text(ref.name, color = Color.White, fontSize = 38.sp,
                        fontWeight = FontWeight.ExtraBold)
                    // With no bio, the button and text are not shown at all.
                    val bio = info?.bio
                    if (bio != null) {
                        FilledTonalButton(
                            onClick = { bioOpen = !bioOpen },
                            modifier = Modifier.padding(top = 12.dp)
                                .onFocusChanged { playFocused = it.isFocused },
                            colors = ButtonDefaults.filledTonalButtonColors(
                                containerColor = if (playFocused) Color(Look.getAccent2().toULong()) else Color(Look.getSurf().toULong()),
                            ),
                        ) {
                            Text("Kurzbiografie anzeigen", color = Color.White, fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold)
                        }
                        // The bio text appears under the button only while bioOpen is toggled on.
                        if (bioOpen) {
                            Text(bio, color = Muted, fontSize = 13.sp,
                                modifier = Modifier.padding(top = 8.dp))
                        }
                    } else if (loaded) {
                        // This text appears only once loading has finished without a bio; until
                        // then the header shows just the name.
                        Text("Keine Informationen verf\u00fcgbar.", color = Muted, fontSize = 16.sp,
                            modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
            if (credits.isNotEmpty()) {
                item {
                    LazyRow(
                        modifier = Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Only index 0 gets the focus requester; each card reports its own person
                        // to onSelect.
                        itemsIndexed(credits) { index, item ->
                            PersonCard(item, { onSelect(item) },
                                if (index == 0) Modifier.focusRequester(playFocus) else Modifier)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun PhoneCard(modifier: Modifier, url: String?, code: String) {
    // clip comes before background, so the surface is drawn with the rounded Shape.l.
    // verticalScroll lets content that is taller than the card scroll, and spacedBy with
    // CenterVertically centres the content when it fits.
    Column(
        modifier = modifier.clip(AppColors.Shape.l)
            .background(Color(Look.getSurf().toULong()))
            .verticalScroll(rememberScrollState())
            .padding(Dimens.scaledDp(20)),
        verticalArrangement = Arrangement.spacedBy(Dimens.scaledDp(12), Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Einfacher mit dem Handy", color = AppColors.primary,
            style = Dimens.app(AppColors.Type.titleM))
        // A null url means no address is available, so only the WLAN notice is shown and no QR
        // code.
        if (url == null) {
            Text("Die \u00dcbertragung vom Handy ist gerade nicht verf\u00fcgbar. Das Ger\u00e4t muss mit dem WLAN verbunden sein.",
                color = AppColors.error, style = Dimens.app(AppColors.Type.bodyM))
        } else {
            // Adresse mit dem Code als Query-Parameter
            QrImage("$url/?c=$code", Dimens.scaledDp(190))
            // The QR code encodes the url followed by "/?c=" and the code, so a url u with code
            // "4821" becomes "u/?c=4821".
            Text("QR-Code scannen, um mit Ihrem Smartphone eine Playlist hinzuzuf\u00fcgen.",
                color = AppColors.onSurface, textAlign = TextAlign.Center,
                style = Dimens.app(AppColors.Type.bodyM))
            Text("Das Smartphone muss mit demselben WLAN verbunden sein wie dieses Ger\u00e4t.",
                color = AppColors.onSurfaceVariant, textAlign = TextAlign.Center,
                style = Dimens.app(AppColors.Type.bodyS))
        }
    }
}
