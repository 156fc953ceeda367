package com.gallera.stream

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Menu ids shown in the side rail: the default order without the hidden entries, then Exit. */
val SIDEBAR_IDS: List<Int> get() = MenuLogic.DEFAULT_ORDER.filter { it !in MenuLogic.HIDDEN } + 11

/** Rail glyph of a menu id (ids in StoreKt: 0 Home … 11 Exit). */
fun menuIcon(id: Int): AIcon = when (id) {
    0 -> AIcon.Grid
    1 -> AIcon.Film
    2 -> AIcon.Layers
    3 -> AIcon.Live
    4 -> AIcon.Search
    5 -> AIcon.Gear
    6 -> AIcon.Lists
    7 -> AIcon.Heart
    8 -> AIcon.StarOutline
    9 -> AIcon.Person
    10 -> AIcon.Pulse
    else -> AIcon.Close
}

/** Label of a menu id, translated. */
fun menuLabel(id: Int): String =
    StreamUtils.tr((StoreKt.MENU_LABELS.getOrNull(id) as? String) ?: "")

/**
 * Content that follows the rail: while the rail is open it is pushed right by the extra width
 * ([SideNav.shift]), so the open rail never covers it.
 */
fun Modifier.sidePush(): Modifier = this.offset(x = SideNav.shift)

/** [sidePush] for callers that pass the modifier. */
@JvmName("sidePushOf")
fun sidePush(modifier: Modifier): Modifier = modifier.sidePush()

/**
 * The side rail of the main pages: one glyph per menu entry, widening with labels while it holds
 * the focus. [selected] is the current tab; [requester] goes to its entry. Right leaves the rail to
 * the page content ([ContentFocus.req]); [onFocus] reports whether the rail holds the focus.
 */
@Composable
fun Sidebar(
    selected: Int,
    onNav: (Int) -> Unit,
    modifier: Modifier,
    requester: FocusRequester,
    onFocus: (Boolean) -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    val closedW = DS.getSidebarW_D9Ej5fM().dp
    val openW = closedW + ZapyId.zd(184)
    val width by animateDpAsState(
        if (open) openW else closedW,
        if (Look.getMotion() == 0) snap() else tween(220, easing = AppColors.Motion.easing),
        label = "rail",
    )
    // The extra width over the closed rail is what sidePush moves the content by.
    LaunchedEffect(width) { SideNav.shift = width - closedW }
    val ids = SIDEBAR_IDS
    Column(
        modifier
            .fillMaxHeight()
            .width(width)
            .background(
                Brush.horizontalGradient(
                    listOf(Color(Look.getBg().toULong()).copy(alpha = if (open) 0.98f else 0.9f), Color(Look.getBg().toULong()).copy(alpha = if (open) 0.92f else 0f))
                )
            )
            .onFocusChanged {
                open = it.hasFocus
                onFocus(it.hasFocus)
            }
            .onPreviewKeyEvent { e ->
                if (e.type == KeyEventType.KeyDown && e.key == Key.DirectionRight) {
                    runCatching { ContentFocus.req.requestFocus() }.getOrDefault(false)
                } else false
            }
            .verticalScroll(rememberScrollState())
            .padding(vertical = ZapyId.zd(24), horizontal = ZapyId.zd(6)),
        verticalArrangement = Arrangement.spacedBy(ZapyId.zd(4)),
    ) {
        for (id in ids) {
            if (id == 11) Spacer(Modifier.height(ZapyId.zd(16)))
            val entryMod = if (id == selected || (selected !in ids && id == ids.first())) {
                Modifier.focusRequester(requester)
            } else Modifier
            SidebarEntry(id, id == selected, open, entryMod) { onNav(id) }
        }
    }
}

@Composable
private fun SidebarEntry(id: Int, active: Boolean, open: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val tint = when {
        focused -> AppColors.inverseOnSurface
        active -> AppColors.primary
        else -> AppColors.onSurfaceVariant
    }
    Row(
        modifier
            .fillMaxWidth()
            .height(ZapyId.zd(40))
            .clip(AppColors.Shape.full)
            .background(if (focused) AppColors.inverseSurface else if (active) Color(Look.getAccent1().toULong()).copy(alpha = 0.16f) else Color.Transparent)
            .onFocusChanged { focused = it.isFocused }
            .clickable(remember { MutableInteractionSource() }, null, onClick = onClick)
            .padding(horizontal = ZapyId.zd(12)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(14)),
    ) {
        Box(Modifier.width(ZapyId.zd(20)), contentAlignment = Alignment.Center) {
            AppIcon(menuIcon(id), tint, size = ZapyId.zd(20))
        }
        if (open) {
            StreamUtils.Text(
                menuLabel(id), color = tint, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = ZapyId.app(AppColors.Type.labelL), noTranslate = true,
            )
        }
    }
}
