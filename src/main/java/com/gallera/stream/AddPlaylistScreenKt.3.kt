/*
 * Composables for a fixed-size option popup, its rows, an icon-and-label row, and a density-scaled
 * launch logo. OptionPopup opens at belowAnchor and shows a header with a close mark over a
 * scrolling column with one OptionRow per item. Icons and badges are looked up by the row's index,
 * so a null or shorter list leaves those rows without them. Each OptionRow tracks its own focus
 * and recolors itself from it, with no shared state. A row click only calls onPick, and closing is
 * left to onDismiss.
 */
package com.gallera.stream

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Positions a popup relative to its anchor.
val belowAnchor: EpgDb get() = Afr.belowAnchor

/**
 * Each part is optional: a null icon, empty text or null endIcon is skipped. Both icons share
 * iconTint, which defaults to the text color, and iconSize. isPrimary is passed to Text as dim.
 */
@Composable
fun IconLabel(icon: AIcon?, text: String, color: Color, fontSize: TextUnit, fontWeight: FontWeight? = null, iconSize: Dp, iconTint: Color = color, endIcon: AIcon? = null, isPrimary: Boolean = false, maxLines: Int = 1, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) AppIcon(icon, iconTint, size = iconSize)
        if (text.isNotEmpty()) Text(text, color = color, fontSize = fontSize, fontWeight = fontWeight, overflow = TextOverflow.Ellipsis, maxLines = maxLines, dim = isPrimary)
        if (endIcon != null) AppIcon(endIcon, iconTint, size = iconSize)
    }
}

@Composable fun OptionPopup(items: List<String>, selectedIndex: Int, onDismiss: () -> Unit, icons: List<AIcon?>? = null, badges: List<String?>? = null, onPick: (Int) -> Unit) {
    // focusable = true lets the popup take key focus and report back or outside presses through
    // onDismiss.
    androidx.compose.ui.window.Popup(popupPositionProvider = belowAnchor, onDismissRequest = onDismiss, properties = androidx.compose.ui.window.PopupProperties(focusable = true)) {
        // The surface has a fixed 300 by 320 dp size, so a long list scrolls inside it instead of
        // growing the popup.
        Surface(modifier = Modifier.size(300.dp, 320.dp), shape = AppColors.Shape.large, color = AppColors.surfaceContainerHigh, border = BorderStroke(1.dp, AppColors.outlineVariant.copy(alpha = 0.55f)), shadowElevation = 10.dp) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Select",
                        fontSize = 18f.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // The close mark calls the same onDismiss as an outside or back press. Its
                    // indication is null, so a tap shows no ripple. The interaction source is
                    // remembered so it stays the same across recompositions.
                    Text(
                        text = "X",
                        color = AppColors.onSurfaceVariant,
                        fontSize = 18f.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 8.dp).clickable(
                            onClick = onDismiss,
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        )
                         )
                }
                Spacer(Modifier.size(12.dp))
                // weight(1f) gives the list the height left after the header and the 12 dp spacer,
                // which gives verticalScroll a bounded height. The 20 dp top padding lies outside
                // each row's 44 dp height, so with the 2 dp spacing each item takes 66 dp. About
                // four and a half items fit in the roughly 256 dp left.
                Column(modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // onPick receives the row index. A selectedIndex outside the list, such as -1,
                    // leaves every row unchecked.
                    items.forEachIndexed { index, item -> OptionRow(
                        text = item,
                        selected = index == selectedIndex,
                        modifier = Modifier.padding(
                            top = 20f.dp,
                            start = 4f.dp,
                            end = 4f.dp
                        ),
                        icon = icons?.getOrNull(index),
                        badge = badges?.getOrNull(index),
                        dim = false,
                        onClick = { onPick(index) }
                         ) }
                }
            }
        }
    }
}

/**
 * The logo's size and offset are multiplied by scaleFactor. With a display density of 2.0 and a
 * composition density of 1.5, the factor is about 1.33. The logo is then 384 dp instead of 288 dp,
 * offset by about 2.67 dp and -8 dp.
 */
@Composable fun LaunchLogo() {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    val displayMetrics = ctx.resources.displayMetrics
    val systemDensity = androidx.compose.ui.platform.LocalDensity.current.density
    // Ratio of the device density to the composition density.
    val scaleFactor = displayMetrics.density / systemDensity
    Image(painter = androidx.compose.ui.res.painterResource(com.pstvtop.zapy.R.drawable.ic_logo_fg), contentDescription = null, modifier = Modifier.offset(x = 2.dp * scaleFactor, y = -6.dp * scaleFactor).size(288.dp * scaleFactor), contentScale = ContentScale.Fit)
}

/** Clickable row with a focus-tint background, an optional leading icon, a check when selected
 *  and an optional badge. */
@Composable fun OptionRow(text: String, selected: Boolean, modifier: Modifier, icon: AIcon? = null, badge: String? = null, dim: Boolean, onClick: () -> Unit) {
    // focused starts false, so no row is highlighted until focus arrives. onFocusChanged sits
    // before clickable in the chain so it sees the focus of the clickable's own focus target.
    // background follows clip, so the RectangleShape fill is cut to the rounded Shape.s.
    var focused by remember { mutableStateOf(false) }
    // Focused row self-highlights with inverseSurface; selected rows get a check.
    Row(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(AppColors.Shape.s)
            .background(
                if (focused) AppColors.inverseSurface else Color.Transparent,
                RectangleShape
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The fixed 26 dp leading slot keeps the text aligned whether it holds a check, an icon or
        // nothing. A selected row's check takes the place of its icon. When unfocused, a Star icon
        // gets its own color instead of onSurfaceVariant.
        Box(Modifier.width(26.dp), contentAlignment = Alignment.TopStart) {
            if (selected) AppIcon(AIcon.Check, if (focused) AppColors.inverseOnSurface else AppColors.primary, size = 18.dp)
            else if (icon != null) AppIcon(icon, if (focused) AppColors.inverseOnSurfaceVariant else if (icon == AIcon.Star) Color(DS.Gold.toULong()) else AppColors.onSurfaceVariant, size = 18.dp)
        }
        // weight(1f, fill = false) lets long text shrink and ellipsize so the badge stays visible,
        // but short text does not push the badge to the end. The larger titleM style is used only
        // for a selected row with no badge and dim false.
        Text(text, modifier = Modifier.weight(1f, fill = false), color = if (focused) AppColors.inverseOnSurface else AppColors.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1, style = if (selected && badge == null && !dim) AppColors.Type.titleM else AppColors.Type.bodyL, dim = dim)
        // Small outlined chip for the badge.
        if (badge != null) Text(badge, modifier = Modifier.padding(start = 10.dp).clip(AppColors.Shape.xs).border(1.dp, if (focused) AppColors.inverseOnSurfaceVariant else AppColors.onSurfaceVariant.copy(alpha = .5f), AppColors.Shape.xs).padding(horizontal = 5.dp, vertical = 1.dp), color = if (focused) AppColors.inverseOnSurface else AppColors.onSurfaceVariant, style = AppColors.Type.labelS, dim = true)
    }
}
