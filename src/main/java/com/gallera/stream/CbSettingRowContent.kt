/*
 * Draws one settings row as a composable function object, called with the row's BoxScope and a
 * Boolean that marks the row as active. A weighted text column on the left and a toggle or a value
 * with a chevron on the right share one Row. The active flag and the LocalSettingsV2 composition
 * local decide the colors, whether the description shows and how many lines it gets, and whether
 * the row scrolls itself into view.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/** Content of a settings row: title and optional description on the left,
 *  a toggle or a value text on the right. toggleValue wins over valueText;
 *  with neither set, nothing is shown on the right. */
internal class CbSettingRowContent(
    private val description: String?,
    private val toggleValue: Boolean?,
    private val valueText: String?,
    private val isError: Boolean,
    private val title: String,
    private val titleEmphasized: Boolean,
    private val valueEmphasized: Boolean
) : @Composable (BoxScope, Boolean) -> Unit {
    @Composable
    override fun invoke(
        p1: BoxScope,
        p2: Boolean
    ) {
        // The active flag selects the focus colors over the error and normal ones, shows the
        // description and starts the scroll request.
        val isActive = p2
        with(p1) {
        // The requester is remembered so the same instance survives recomposition. It is attached
        // to the whole Row below, so the full row is scrolled into view, not just the title.
        val req = remember { BringIntoViewRequester() }
            // A null, empty or whitespace-only description counts as absent: it neither shows nor
            // triggers scrolling.
            val hasDesc = !description.isNullOrBlank()
            val settingsV2 = LocalSettingsV2.current
            // Only a focused row with a description is scrolled into view;
            // Settings v2 rows never scroll.
            if (!settingsV2 && isActive && hasDesc) {
                // Keyed on Unit, the effect runs once each time this branch enters composition.
                // When the row stops being active it leaves composition, and any pending request
                // is cancelled.
                LaunchedEffect(Unit) {
                    delay(60)
                    // If scrolling hasn't finished within 400 ms it is abandoned, and the null
                    // result is ignored.
                    withTimeoutOrNull(400) { req.bringIntoView() }
                }
            }

        Row(
            modifier = Modifier.fillMaxWidth().bringIntoViewRequester(req).heightIn(min = 52.dp).padding(horizontal = 18.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weight lets the text column take all width the right side doesn't need.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Active beats error: a focused row whose isError is true still uses CB.OnFocus.
                Text(
                    text = title,
                    color = if (isActive) CB.OnFocus else (if (isError) CB.Error else CB.Text),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    emphasized = titleEmphasized
                )
                // Settings v2 shows every setting's helper text inline, not
                // just the focused row's.
                if (hasDesc && (isActive || settingsV2)) {
                    // hasDesc already rules out null, so the fallback only satisfies the type.
                    Text(
                        text = description ?: "",
                        modifier = Modifier.padding(top = 3.dp),
                        color = if (isActive) CB.OnFocusDim else CB.TextDim,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (settingsV2) 3 else 2
                    )
                }
            }
            Spacer(Modifier.width(18.dp))
            when {
                toggleValue != null -> CbToggle(toggleValue)
                valueText != null -> Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The value is capped at 220 dp and one line, so long text ends in an ellipsis
                    // instead of squeezing the title.
                    Text(
                        text = valueText,
                        modifier = Modifier.widthIn(max = 220.dp),
                        color = if (isActive) CB.OnFocusDim else CB.TextDim,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        emphasized = valueEmphasized
                    )
                    Text("  ›", color = if (isActive) CB.OnFocus else CB.Chevron, fontSize = 18.sp, emphasized = true)
                }
            }
        }
        }
    }
}
