/*
 * Provides two filter controls for a focus-driven Compose UI. FilterField swaps between a
 * read-only surface and an editable text field. Two remembered flags decide when editing starts,
 * when it ends, and where focus goes afterwards. FilterPill is a rounded clickable chip whose
 * colors follow its own focus state first and the caller's selected flag second. Its row shows
 * only the optional parts that are supplied.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction

@Composable
fun FilterField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
) {
    // True while the editable field is shown. A click on the surface sets it; Done, or losing
    // focus after having held it, clears it.
    val focused = remember { mutableStateOf(false) }
    // Reset each time the editor opens
    val captured = remember { mutableStateOf(false) }
    // Attached to the text field so the effect below can move focus into it once it appears.
    val focusRequester = remember { FocusRequester() }
    // Handed to USurface so focus can be sent back to the read-only surface when editing ends.
    var selectTarget = remember { FocusRequester() }
    
    // Value read in this composition; it keys the closing effect at the end, so that effect runs
    // each time editing toggles.
    var isFocused = focused.value
    
    // Runs after the editing branch has been composed, so the field's requester is attached before
    // requestFocus is called.
    LaunchedEffect(focused.value) {
        if (focused.value) focusRequester.requestFocus()
    }
    if (!isFocused) {
        USurface(
            { captured.value = false; focused.value = true },
            modifier.height(u(64)),
            16,
            AppColors.surfaceLow,
            3,
            selectTarget,
        ) {
            StreamUtils.Text(value, color = UX.Text, style = TextStyle(fontSize = usp(22)))
        }
    } else {
        Box(
            modifier = modifier
                .height(u(64))
                .clip(RoundedCornerShape(u(16)))
                .background(AppColors.surfaceLow)
                .border(u(3), Color(Look.getAccent1().toULong()), RoundedCornerShape(u(16)))
                .padding(horizontal = u(24)),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The first focus callback after the field attaches reports unfocused. Because
            // captured is still false then, the editor stays open; only a focus loss after a real
            // gain closes it.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // Leaving the field after it had focus ends editing
                        if (it.isFocused) captured.value = true
                        else if (captured.value) focused.value = false
                    },
                textStyle = TextStyle(color = UX.Text, fontSize = usp(22)),
                singleLine = true,
                cursorBrush = SolidColor(Color(Look.getAccent1().toULong())),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { focused.value = false }),
            )
        }
    }
    // Refocuses the surface only if the field actually held focus. This skips the first
    // composition and an editor closed by Done before it ever got focus.
    LaunchedEffect(isFocused) {
        if (!focused.value && captured.value) selectTarget.requestFocus()
    }
}
@Composable
fun FilterPill(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    icon: FIcon? = null,
    caret: Boolean = false,
    trailing: AIcon? = null,
    emphasize: Boolean = false,
    compact: Boolean = false,
    dropdown: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Tracks this pill's own focus; a focused pill uses the inverse colors whatever selected is.
    var props = remember { mutableStateOf(false) }
    val shape = AppColors.Shape.full
    val background = when {
        props.value -> AppColors.inverseSurface
        // Both fallbacks are white with partial alpha, the selected one more opaque.
        selected -> Color(0x29FFFFFF)
        else -> Color(0x1AFFFFFF)
    }
    val content = if (props.value) AppColors.inverseOnSurface else AppColors.onSurface
    // onFocusChanged sits before clickable so it observes the focus target clickable creates. Clip
    // comes before background so the fill takes the rounded shape. Padding comes after clickable,
    // so the click area includes it.
    Box(
        modifier = modifier
            .height(ZapyId.zd(if (compact) 28f else 32f))
            .clip(shape)
            .background(background)
            .onFocusChanged { props.value = it.isFocused }
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = ZapyId.zd(14)),
        contentAlignment = Alignment.Center,
    ) {
        // Order in the row is icon, trailing, label, then caret. The caret appears when either
        // caret or dropdown is set, and an empty label is skipped.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(ZapyId.zd(6))) {
            if (icon != null) { FilterIcon(icon, content, ZapyId.zd(16)) }
            if (trailing != null) { AppIcon(trailing, content, size = ZapyId.zd(16)) }
            if (label.isNotEmpty()) { StreamUtils.Text(label, color = content, maxLines = 1, style = ZapyId.app(AppColors.Type.labelL), fontWeight = if (emphasize) androidx.compose.ui.text.font.FontWeight.Bold else null) }
            if (caret || dropdown) { AppIcon(AIcon.Caret, content, size = ZapyId.zd(14)) }
        }
    }
}
