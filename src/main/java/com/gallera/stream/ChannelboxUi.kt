/*
 * Composable pieces for a focus-driven settings screen: back links, setting and info cards, page
 * headers, toggles, radio dots, icon badges and a full-page choice list. Setting cards and choice
 * rows both go through CbSurface, which reads focus from its own interaction source to drive a
 * scale animation and a background swap. CbSurface also registers its FocusRequester with a
 * first-focus slot when a provider supplies one. CbChoiceList takes its options and callbacks from
 * a ChoiceRequest, reports focus and picks back through it, then calls onBack. The choice list
 * reads the pane's scroll position from LocalPaneScroll.
 */
package com.gallera.stream

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CbBackLink(label: String, onBack: () -> Unit) {
    // The bottom padding sits outside the clip and clickable, so it spaces the link without being
    // tappable. The inner padding sits inside the clickable, so it widens the hit area around the
    // text.
    Row(
        Modifier
            .padding(bottom = 10.dp)
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onBack)
            .padding(horizontal = 2.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The escape is a left-pointing angle quote used as a back glyph in front of the
        // translated label.
        Text("\u2039  " + tr(label), color = Color(CB.TextDim.toULong()), fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * true in the settings pages of the second layout; false where no provider is present.
 */
val LocalSettingsV2 = staticCompositionLocalOf { false }

/**
 * A null default means no host has been provided for this subtree.
 */
val LocalChoiceHost = staticCompositionLocalOf<ChoiceHost?> { null }

@Composable
fun CbSettingCard(
    title: String,
    summary: String?,
    detail: String? = null,
    toggle: Boolean? = null,
    highlighted: Boolean = false,
    accented: Boolean = false,
    disabled: Boolean = false,
    requester: FocusRequester = remember { FocusRequester() },
    onClick: () -> Unit
) {
    // The requester is passed on as firstFocusRequester, so a caller can focus this card directly,
    // and the card can claim the first-focus slot.
    CbSurface(onClick, Modifier.fillMaxWidth(), selected = Color(CB.Rest.toULong()), firstFocusRequester = requester) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weight 1f the text column takes all the spare width, so the toggle or detail
            // keeps its own width at the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    tr(title),
                    color = if (disabled) Color(CB.Muted.toULong()) else Color(CB.Text.toULong()),
                    fontSize = 14.sp,
                    fontWeight = if (accented) FontWeight.SemiBold else FontWeight.Normal
                )
                // The summary is shown without tr, unlike the title. A null or empty summary drops
                // the second line entirely.
                if (!summary.isNullOrEmpty()) Text(summary, color = Color(CB.TextDim.toULong()), fontSize = 12.sp)
            }
            // The toggle wins: when both toggle and detail are given, detail is not drawn.
            // highlighted only changes the detail colour.
            if (toggle != null) CbToggle(toggle)
            else if (detail != null) Text(detail, color = if (highlighted) Color(Look.getAccent1().toULong()) else Color(CB.TextDim.toULong()), fontSize = 13.sp)
        }
    }
}

@Composable
fun CbPageHeader(title: String) {
    // There is no wrapper, so the title and spacer stack only when the caller's layout is a
    // Column.
    Text(title, color = Color(CB.Text.toULong()), fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(12.dp))
}

@Composable
fun CbInfoCard(title: String, detail: String) {
    // onFocusChanged sits before focusable so it sees that node's focus. The background reads this
    // state, so a focused card switches to low-alpha white.
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CB.Shape)
            .background(if (focused) Color(0x14FFFFFF) else Color(CB.Rest.toULong()))
            .onFocusChanged { focused = it.isFocused }
            .focusable(true)
            .padding(horizontal = 18.dp, vertical = 12.dp)
    ) {
        // An empty title skips the label row. Otherwise the title is translated, then uppercased
        // with locale(). The detail is shown untranslated.
        if (title.isNotEmpty()) Text(tr(title).uppercase(locale()), color = Color(CB.Muted.toULong()), fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.8.sp)
        Text(detail, modifier = Modifier.padding(top = 3.dp), color = Color(CB.Text.toULong()), fontSize = 14.sp)
    }
}

@Composable
fun CbSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    scale: Float = 1.015f,
    selected: Color = Color(CB.Rest.toULong()),
    firstFocusRequester: FocusRequester = remember { FocusRequester() },
    content: @Composable BoxScope.(Boolean) -> Unit
) {
    // The same source goes to clickable below, so the collected focus state is that of this
    // surface's clickable.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val firstSlot = LocalFirstFocusSlot.current
    // Keyed on the slot only: the requester claims the slot on entering composition and clears it
    // on leaving, and a new slot re-runs both steps.
    if (firstSlot != null) DisposableEffect(firstSlot) { firstSlot.claim(firstFocusRequester); onDispose { firstSlot.clear(firstFocusRequester) } }
    // When focused the target is focusScale(scale), with scale defaulting to 1.015; otherwise it
    // is 1.
    val scaleAnim = animateFloatAsState(if (focused) focusScale(scale) else 1f, label = "cbs")
    // graphicsLayer comes before clip and background, so the rounded background and content scale
    // together. The null indication leaves focus shown only by the colour and the scale.
    val m = modifier
        .focusRequester(firstFocusRequester)
        .graphicsLayer { scaleX = scaleAnim.value; scaleY = scaleAnim.value }
        .clip(CB.Shape)
        .background(if (focused) Color(CB.Focus.toULong()) else selected)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    // Content receives the focused flag so children can restyle themselves, as the choice rows do.
    Box(m, contentAlignment = Alignment.TopStart) { content(focused) }
}

@Composable
fun CbRadioDot(selected: Boolean, focused: Boolean) {
    // Selected is checked before focused, so a row that is both gets the accent ring.
    val ring = when {
        selected -> Color(Look.getAccent1().toULong())
        focused -> Color(0xFF8995A5)
        else -> Color(0xFF4A5666)
    }
    Box(Modifier.size(20.dp).clip(CircleShape).border(2.dp, ring, CircleShape), contentAlignment = Alignment.Center) {
        if (selected) Box(Modifier.size(10.dp).clip(CircleShape).background(Color(Look.getAccent1().toULong())))
    }
}

@Composable
fun CbIconBadge(icon: AIcon, size: Dp) {
    // Corner radius is size / 3.2 and the icon is 0.56 of size. For example, a 40dp badge gets
    // 12.5dp corners and a 22.4dp icon.
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(size / 3.2f)).background(Color(0x14FFFFFF)),
        contentAlignment = Alignment.Center
    ) { AppIcon(icon, Color(0xFFAEB8C4), size = size * 0.56f) }
}

@Composable
fun CbToggle(on: Boolean) {
    // The track is 44dp wide with 3dp padding, leaving 38dp inside. An 18dp thumb offset by 20dp
    // ends at 38dp, flush with the right edge.
    val track by animateColorAsState(if (on) Color(Look.getAccent1().toULong()) else Color(0xFF465263), label = "track")
    val thumb by animateDpAsState(if (on) 20.dp else 0.dp, label = "thumb")
    Box(
        modifier = Modifier
            .size(width = 44.dp, height = 24.dp)
            .clip(RoundedCornerShape(50))
            .background(track)
            .padding(3.dp),
        contentAlignment = Alignment.CenterStart
    ) { Box(Modifier.offset(x = thumb).size(18.dp).clip(CircleShape).background(Color.White)) }
}

@Composable
fun CbChoiceList(request: ChoiceRequest, onBack: () -> Unit) {
    val side = request.side
    val selected = request.selected
    val options = request.options
    val requester = remember { FocusRequester() }
    // This runs once. It waits a frame before each of up to three attempts, because requestFocus
    // throws while the requester is not yet attached. It stops at the first success; if all three
    // fail, no row takes focus.
    LaunchedEffect(Unit) {
        repeat(3) {
            withFrameNanos { }
            if (runCatching { requester.requestFocus() }.isSuccess) return@LaunchedEffect
        }
    }
    DisposableEffect(Unit) {
        onDispose { }
    }
    Row(
        Modifier,
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Without a provider the default ScrollState(0) gives the side box no translation.
        val scroll = LocalPaneScroll.current
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            options.forEachIndexed { index, option ->
                val selectedItem = index == selected
                // The selected row takes initial focus; without a valid selection the first row does.
                val takesFocus = selectedItem || (index == 0 && (selected < 0 || selected >= options.size))
                // For example, with three options and selected = -1 or 5, row 0 gets the
                // requester. With selected = 1, only row 1 does.
                CbSurface(
                    onClick = { request.onValue(index); onBack() },
                    modifier = Modifier
                        .then(if (takesFocus) Modifier.focusRequester(requester) else Modifier)
                        .fillMaxWidth()
                        .onFocusChanged { if (it.isFocused) request.onFocus(index) }
                ) { focused ->
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        CbRadioDot(selectedItem, focused)
                        // Options are shown through toString and then tr.
                        Text(tr(option.toString()), color = if (focused || selectedItem) Color(CB.Text.toULong()) else Color(CB.TextDim.toULong()), fontSize = 14.sp)
                    }
                }
            }
        }
        // The side box moves down by the pane's scroll offset in pixels, so it holds its on-screen
        // place while the list scrolls. It is drawn only when side is non-null.
        if (side != null) Box(
            Modifier.graphicsLayer { translationY = scroll.value.toFloat() },
            contentAlignment = Alignment.TopStart,
        ) {
            (side as @Composable () -> Unit)()
        }
    }
}

/**
 * The default is a fresh ScrollState starting at 0, used where no provider supplies the pane's
 * scroll.
 */
val LocalPaneScroll = staticCompositionLocalOf { ScrollState(0) }
