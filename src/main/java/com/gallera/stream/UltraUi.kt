/*
 * Compose building blocks for a focus-driven settings screen: a clickable surface that shows focus
 * through its background, a single-choice dialog, and rows that hand their values to shared
 * setting cards. USurface offers its FocusRequester to any FirstFocusSlot provided through
 * LocalFirstFocusSlot. USelectRow ties the pieces together: activating its UPrefRow opens
 * UChoiceDialog, either through a host from LocalChoiceHost or in place. After an in-place dialog
 * closes, it requests focus back on the row. Sizes pass through u and usp, which halve their input
 * before scaling.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The default is null, so a surface claims nothing unless an ancestor provides a slot.
 */
val LocalFirstFocusSlot = staticCompositionLocalOf<FirstFocusSlot?> { null }

@Composable
fun USurface(
    onClick: () -> Unit,
    modifier: Modifier,
    radius: Int = 18,
    container: Color,
    active: Int = 5,
    requester: FocusRequester = remember { FocusRequester() },
    content: @Composable BoxScope.(Boolean) -> Unit,
) {
    // The same interaction source feeds clickable and the focus read, so focused follows this
    // box's own focus and drives both the background and the content lambda.
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState().value
    val slot = LocalFirstFocusSlot.current
    // The effect is keyed on the slot: it releases on leaving composition or when the slot
    // changes, so a slot never keeps a requester for a surface that is gone.
    if (slot != null) {
        // Offer this surface's requester as a candidate for the screen's first focus.
        DisposableEffect(slot) {
            slot.claim(requester)
            onDispose { slot.release(requester) }
        }
    }
    // Radius is in half units: the default 18 becomes u(18), that is ZapyId.zd(9f).
    val shape = RoundedCornerShape(u(radius))
    // clickable gets a null indication, so the background swap to Z.primary is the only focus
    // feedback; focusRequester sits on the outer modifier so the requester targets this clickable
    // box.
    Box(
        modifier
            .focusRequester(requester)
            .clip(shape)
            .background(if (focused) Z.primary else container, RectangleShape)
            .clickable(interactionSource, null, onClick = onClick)
    ) { content(focused) }
}

@Composable
fun UChoiceDialog(
    label: String,
    choices: List<String>,
    index: Int,
    onIndex: (Int) -> Unit,
    onClose: () -> Unit,
    labels: List<String>?,
    onPreview: ((Int?) -> Unit)?,
    footer: (@Composable () -> Unit)?,
) {
    val density = LocalDensity.current
    // Dismissal first sends null to onPreview so a listener can drop any previewed row, then calls
    // onClose.
    Dialog(
        onDismissRequest = {
            onPreview?.invoke(null)
            onClose()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        val listState = rememberLazyListState()
        // Keyed on index. An out-of-range index, such as -1 or any index with empty choices, skips
        // scrolling. The negative scroll of u(68) px equals one UChoiceRow height; at index 0 it
        // stops at the list start.
        LaunchedEffect(index) {
            if (index in choices.indices) {
                listState.scrollToItem(index)
                // Keep the row above the current choice in view.
                listState.scrollBy(-with(density) { u(68).toPx() })
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .background(Z.surf, RoundedCornerShape(u(36)))
                .padding(u(36))
        ) {
            J.Text(label, color = Color(CB.Text.toULong()), fontSize = usp(40), fontWeight = FontWeight.Bold, maxLines = 1)
            // Non-filling weight lets a short list take only its height, while a long list scrolls
            // instead of pushing the footer out.
            LazyColumn(Modifier.fillMaxWidth().weight(1f, false), state = listState) {
                // Each row shows the label at the same position, falling back to the raw choice
                // when labels is null or shorter. Only gaining focus previews a row; losing focus
                // sends nothing.
                itemsIndexed(choices) { rowIndex, value ->
                    UChoiceRow(
                        labels?.getOrNull(rowIndex) ?: value,
                        rowIndex == index,
                        { onIndex(rowIndex) },
                        Modifier.padding(top = u(12)),
                        { focused ->
                            if (focused) onPreview?.invoke(rowIndex)
                        },
                        null,
                    )
                }
            }
            footer?.invoke()
        }
    }
}

@Composable
fun USwitch(on: Boolean, focused: Boolean) {
    // Only on reaches CbToggle; focused is not read.
    CbToggle(on)
}

@Composable
fun USwitchRow(
    title: String,
    on: Boolean,
    modifier: Modifier = Modifier,
    detail: String? = null,
    toggle: (Boolean) -> Unit,
) {
    // The action passes the negated current state, so the caller must feed the new value back as
    // on for the next tap to flip it again.
    CbSettingCard(
        title = title,
        subtitle = detail,
        toggle = on,
        on = false,
        action = { toggle(!on) }
    )
}

@Composable
fun UActionRow(
    label: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    accent: Boolean = false,
    detail: String = "",
    onClick: () -> Unit,
) {
    // An empty detail becomes null, so no value text is handed to the card.
    CbSettingCard(
        title = label,
        subtitle = subtitle,
        value = detail.ifEmpty { null },
        accent = accent,
        action = onClick
    )
}

@Composable
fun UChoiceRow(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier, onFocus: (Boolean) -> Unit, color: Color?) {
    // Focus counts when the row or any descendant holds it. Selected rows use Z.surf2 and the
    // others use Z.surf.
    USurface(onClick, modifier.fillMaxWidth().height(u(68)).onFocusChanged { onFocus(it.isFocused || it.hasFocus) }, 16, if (selected) Z.surf2 else Z.surf, 5) { focus ->
        Row(Modifier.fillMaxSize().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            // Color precedence: white when focused, else the explicit color, else Z.primary for
            // the selected row and CB.Text for others.
            J.Text(label, Modifier.weight(1f), color = if (focus) Color.White else color ?: if (selected) Z.primary else Color(CB.Text.toULong()), fontSize = usp(36), fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1)
            if (selected) {
                J.Text("\u2713", color = if (focus) Color.White else Z.primary, fontSize = usp(40), fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun USelectRow(
    label: String,
    current: String,
    choices: List<String>,
    index: Int,
    detail: String,
    labels: List<String>,
    onPreview: ((Int?) -> Unit)?,
    footer: (@Composable () -> Unit)?,
    onClose: (Int) -> Unit,
) {
    val focus = remember { FocusRequester() }
    // shown drives the in-place dialog; opened records that it was actually shown, so focus is
    // restored only after a real close, not on first composition.
    val shown = remember { mutableStateOf(false) }
    val opened = remember { mutableStateOf(false) }
    val choiceHost = LocalChoiceHost.current

    UPrefRow(
        label,
        current,
        detail = detail,
        requestFocus = focus,
        action = {
            // A provided host shows the dialog itself; otherwise it opens in place.
            if (choiceHost != null) {
                // Host path: picking clears the host before onClose; shown is never set, so the
                // focus-restoring effect below does not run for this path.
                choiceHost {
                    UChoiceDialog(
                        label,
                        choices,
                        index,
                        { picked ->
                            choiceHost(null)
                            onClose(picked)
                        },
                        { choiceHost(null) },
                        labels,
                        onPreview,
                        footer
                    )
                }
            } else {
                shown.value = true
            }
        }
    )
    if (shown.value) {
        // In-place path: picking calls onClose before hiding, while dismissing hides without
        // calling onClose.
        UChoiceDialog(
            label,
            choices,
            index,
            { picked ->
                onClose(picked)
                shown.value = false
            },
            { shown.value = false },
            labels,
            onPreview,
            footer
        )
    }
    // Return focus to the row once the dialog it opened has closed.
    LaunchedEffect(shown.value) {
        // Trace: on first composition shown and opened are both false, so nothing happens. Opening
        // sets opened to true. Closing finds opened true, clears it and requests focus;
        // runCatching swallows an exception, such as one from a requester that is not attached.
        if (shown.value) {
            opened.value = true
            return@LaunchedEffect
        }
        if (opened.value) {
            opened.value = false
            runCatching { focus.requestFocus() }
        }
    }
}

@Composable
fun UPrefRow(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    detail: String? = null,
    on: Boolean = false,
    off: Boolean = false,
    requestFocus: FocusRequester = remember { FocusRequester() },
    chevron: Boolean = false,
    action: () -> Unit,
) {
    // With chevron set, two spaces and a single right-pointing angle mark are appended to the
    // value.
    CbSettingCard(
        title = title,
        subtitle = detail,
        value = if (chevron) "$value  \u203A" else value,
        on = on,
        off = off,
        requestFocus = requestFocus,
        action = action
    )
}

@Composable
fun UInfoRow(title: String, value: String, divider: Boolean = true) {
    CbInfoCard(title, value)
}

@Composable
fun UHint(text: String) {
    J.Text(
        text,
        Modifier.padding(horizontal = 18.dp, vertical = 4.dp),
        Color(CB.TextDim.toULong()),
        13.sp,
        lineHeight = 18.sp,
    )
}

@Composable
fun UGroupLabel(kicker: String) {
    // This flag picks the style: the translated kicker in uppercase under the current locale with
    // a 1 dp rule below it, or the plain kicker text.
    if (LocalSettingsV2.current) {
        Column(Modifier.padding(top = 22.dp, bottom = 6.dp)) {
            Text(
                J.tr(kicker).uppercase(J.locale()),
                Modifier.padding(start = 18.dp, bottom = 8.dp),
                Color(CB.Muted.toULong()),
                12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.6.sp,
                maxLines = 1,
                compact = true,
            )
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0x1AFFFFFF)))
        }
    } else {
        J.Text(
            kicker,
            Modifier.padding(start = 4.dp, top = 18.dp, bottom = 6.dp),
            Color(CB.Text.toULong()),
            17.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * Example: u(68) is ZapyId.zd(34f).
 */
fun u(value: Number): Dp = ZapyId.zd(value.toFloat() / 2f)

/**
 * Text size is ZapyId.zd(1).value times half the input, so usp(40) is 20 times that value, in sp.
 */
fun usp(value: Number): TextUnit {
    val half = value.toFloat() / 2f
    return (ZapyId.zd(1).value * half).sp
}
