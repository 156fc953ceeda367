/*
 * Builds one of two Compose settings blocks from classId: 0 gives the "Ansicht" panel with four
 * rows of choice chips, and any other value gives an on/off pill pair for the SportAlerts mini
 * overlay. Each chip gets a HeaderLambda1 as its click action, and the classId passed to it
 * decides which General setting receives the chip's index. Selection is read from General fields
 * while composing, so the highlighted chip follows whatever those fields hold.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallera.stream.StreamUtils.dpx
import com.gallera.stream.StreamUtils.spx

class HeaderLambda12(val classId: Byte, val requester: FocusRequester, val context: Context) {
    @Composable
    fun Content() {
        when (classId) {
            // Panel is a fixed 600 dp wide card with rounded corners. Clipping comes before
            // background and border so both follow the same 16-unit radius.
            0.toByte() -> Column(
                modifier = Modifier.width(600.dp)
                    .clip(RoundedCornerShape(dpx(16)))
                    .background(Color(0xF5141418))
                    .border(1.dp, Color(0x26FFFFFF), RoundedCornerShape(dpx(16)))
                    .padding(dpx(22)),
                verticalArrangement = Arrangement.spacedBy(dpx(14)),
                horizontalAlignment = Alignment.Start
            ) {
                Text("Ansicht", color = Color.White, fontSize = spx(20), fontWeight = FontWeight.Bold)
                Text("Kartengröße", color = Muted, fontSize = spx(14))
                Row(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalAlignment = Alignment.Top) {
                    listOf("Klein", "Normal", "Groß").forEachIndexed { index, label ->
                        val selected = General.cardSize == index
                        // Only the chip whose index equals General.cardSize gets the focus
                        // requester, so focus can be placed on the currently selected size.
                        val modifier = if (index == General.cardSize) Modifier.focusRequester(requester) else Modifier
                        // remember keyed on context and index keeps one action per chip across
                        // recompositions. classId 0 sets the card size to index and passes the
                        // current General.cardArt unchanged.
                        ChoiceChip(label, selected, modifier, remember(context, index) { HeaderLambda1(0, context, index) })
                    }
                }
                Text("Bilder bei Filmen und Serien", color = Muted, fontSize = spx(14))
                Row(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalAlignment = Alignment.Top) {
                    listOf("Cover", "Szenenbild").forEachIndexed { index, label ->
                        ChoiceChip(label, General.cardArt == index, Modifier, remember(context, index) { HeaderLambda1(2, context, index) })
                    }
                }
                Text("Vorschau beim Markieren", color = Muted, fontSize = spx(14))
                Row(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalAlignment = Alignment.Top) {
                    listOf("Infos auf dem Poster", "Breites Szenenbild").forEachIndexed { index, label ->
                        ChoiceChip(label, General.previewStyle == index, Modifier, remember(context, index) { HeaderLambda1(3, context, index) })
                    }
                }
                Text("Schriftgröße (gilt für die ganze App)", color = Muted, fontSize = spx(14))
                Row(horizontalArrangement = Arrangement.spacedBy(dpx(8)), verticalAlignment = Alignment.Top) {
                    General.TEXT_SCALES.forEachIndexed { index, label ->
                        ChoiceChip(label, General.textScaleIdx == index, Modifier, remember(context, index) { HeaderLambda1(4, context, index) })
                    }
                }
                Text("Zurück schließt dieses Fenster", color = Muted, fontSize = spx(13))
            }
            else -> {
                // Only the "An" pill takes the requester, so the overlay section gets focus on its
                // on switch. Each pill's selected state is the current SportAlerts.miniOn or its
                // negation.
                FilterPill("An", SportAlerts.miniOn, Modifier.focusRequester(requester)) {
                    SportAlerts.setMini(context, true)
                }
                FilterPill("Aus", !SportAlerts.miniOn) {
                    SportAlerts.setMini(context, false)
                }
            }
        }
    }
}
