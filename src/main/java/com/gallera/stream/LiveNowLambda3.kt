/*
 * Draws one of twenty fixed pieces of hub UI, chosen by the kind byte given at construction. Code
 * 0 is a backdrop in the selected item's league color, and the other codes are section titles,
 * loading and empty states, lineup labels and a thin vertical divider. Any other code shows a
 * fallback text. Only code 0 reads the argument passed to invoke, and every other branch ignores
 * it.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class LiveNowLambda3(private val kind: Byte) {
    @Composable
    operator fun invoke(p1: Any?) {
        // kind is fixed for the life of the instance, so each recomposition of the same instance
        // takes the same branch.
        when (kind.toInt()) {
            0 -> {
                // The cast is nullable, so a null argument draws nothing at all. A non-null
                // argument of another type throws ClassCastException here.
                val selItem = p1 as Item?
                if (selItem != null) {
                    // Zwei radiale Verläufe in der Ligafarbe, darüber das Liga-Logo oben rechts.
                    val base = colorFor(selItem)
                    // This gradient is drawn first, so the second one layers on top of it. It
                    // fades the league color from 55% opacity to transparent over a 1400 px
                    // radius, and its center lies far to the right. Gradient centers and radii are
                    // raw pixel values, not dp, so the glow lands at a different place on screens
                    // of other sizes.
                    Box(
                        Modifier.fillMaxSize().background(
                            Brush.radialGradient(
                                listOf(base.copy(alpha = 0.55f), Color.Transparent),
                                center = Offset(1500f, 380f), radius = 1400f
                            )
                        )
                    )
                    // The second glow uses the base color moved 20% of the way toward white, at
                    // only 22% opacity. This gives a lighter accent lower on the right, over the
                    // first glow.
                    val tint = lerp(base, Color.White, 0.2f)
                    Box(
                        Modifier.fillMaxSize().background(
                            Brush.radialGradient(
                                listOf(tint.copy(alpha = 0.22f), Color.Transparent),
                                center = Offset(1900f, 900f), radius = 900f
                            )
                        )
                    )
                    // The logo is optional, and without it the backdrop is just the two gradients.
                    if (selItem.logo != null) {
                        Box(Modifier.fillMaxSize()) {
                            // The logo sits in a 360 dpx square pinned to the top-end corner with
                            // 60/80 dpx padding. ContentScale.Fit keeps its aspect ratio inside
                            // that square. It has no content description.
                            AsyncImage(
                                selItem.logo, null,
                                Modifier.align(Alignment.TopEnd)
                                    .padding(top = dpx(60), end = dpx(80))
                                    .size(dpx(360)),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }
            }
            // Codes 1 and 7 render the same title. Codes 2, 8 and 12 render the same loading
            // label, so changing one of these strings leaves its twins unchanged.
            1 -> HubSectionTitle("Als Nächstes")
            2 -> HubLoading("Lade Spiele …")
            3 -> HubEmpty(
                AIcon.Info, "Keine Spiele für diese Auswahl.",
                "An diesem Tag ist in deinen Ligen nichts angesetzt. Tennis, Formel 1, UFC, Golf und Cricket zeigt ESPN nur für die laufenden Turniere und Wochenenden."
            )
            4 -> HubEmpty(AIcon.Info, "Keine Liga aktiv.", "Ligen schaltest du im Reiter „Sender“ unter „Ligen“ ein.")
            5 -> HubLoading("Lade Teams …")
            6 -> HubSectionTitle("Jetzt live")
            7 -> HubSectionTitle("Als Nächstes")
            8 -> HubLoading("Lade Spiele …")
            9 -> Text("In den nächsten Tagen keine Spiele deiner Favoriten.", fontSize = spx(15), color = Muted)
            10 -> HubSectionTitle("Letzte Ergebnisse")
            // No label is passed, so the text shown is whatever HubLoading uses by default.
            11 -> HubLoading()
            12 -> HubLoading("Lade Spiele …")
            // Tok.TextHi is turned into a ULong and used as a packed Color value, not as an ARGB
            // Int.
            13 -> Text("Spitze", fontSize = spx(18), fontWeight = FontWeight.Bold, color = Color(Tok.TextHi.toULong()), modifier = Modifier.padding(top = dpx(8)))
            14 -> Text("Noch keine Ergebnisse", fontSize = spx(15), color = Muted)
            // Same message as code 14, but wrapped in FRow.
            15 -> FRow {
                Text("Noch keine Ergebnisse", fontSize = spx(15), color = Muted)
            }
            16 -> Text("Startelf", fontSize = spx(15), fontWeight = FontWeight.Bold, color = Muted, modifier = Modifier.padding(start = dpx(12), top = dpx(4)))
            17 -> Text("Ersatzbank", fontSize = spx(15), fontWeight = FontWeight.Bold, color = Muted, modifier = Modifier.padding(start = dpx(12), top = dpx(4)))
            18 -> Text("Sport", fontSize = spx(34), fontWeight = FontWeight.ExtraBold, color = Color.White, modifier = Modifier.padding(bottom = dpx(10)))
            // The divider is a fixed 2.dp wide while its height goes through dpx(28), so only the
            // height follows dpx scaling. Its color comes from DS.Overlay3 as a packed value.
            19 -> Box(
                Modifier
                    .width(2.dp)
                    .height(dpx(28))
                    .background(Color(DS.Overlay3.toULong()), RectangleShape)
            )
            else -> Text("TV-Guide wird noch geladen", fontSize = spx(15), color = Muted, modifier = Modifier.padding(horizontal = dpx(4)))
        }
    }
}
