/*
 * Picks one of four slot bodies by classId, with the today flag switching sizes, spacing and
 * texts. Slot 0 draws a hero caption for an Item: it resolves metadata through rememberMetaState
 * and rememberFullMeta, then shows a kicker, a two-line title, a meta line and an optional
 * shortened overview. Slots 1 to 3 draw a section title, an inline notice or an empty state, and
 * skip their group when shouldExecute declines.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function3

/**
 * p1 carries the Item only in slot 0, while the other slots read the composer from p2 and the
 * changed flags from p3.
 */
internal class HomeScreenSlots(private val classId:Byte, private val today:Boolean):Function3<Any?,Any?,Any?,Any?> { override fun invoke(p1:Any?, p2:Any?, p3:Any?):Any? { val today=today; return when(classId){
0-> { val picked=p1 as Item; val c=p2 as GapComposer
                    // ms is passed into rememberFullMeta, so it has to be resolved first.
                    val ms=rememberMetaState(picked, c).meta as Meta?
                    val full=rememberFullMeta(picked, ms, composer = c)
                    androidx.compose.foundation.layout.Column(
                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(J.dpx(if (today) 10 else 8))
                    ) {
                        // A quality of "hd" appends "  ·  HD" to the label, and a null quality
                        // appends nothing.
                        Kicker(J.tr(kindLabel(picked.kind)) +
                                (picked.quality?.uppercase()?.let { "  ·  $it" } ?: ""), false, composer = c)
                        J.Text(picked.title, color = Tok.TextHi, fontSize = J.spx(if (today) 80 else 72), fontWeight = FontWeight.ExtraBold,
                            letterSpacing = (-1.5).sp, lineHeight = J.spx(if (today) 80 else 72), overflow = TextOverflow.Ellipsis,
                            maxLines = 2, shadow = true, composer = c)
                        // loading is the inverse of today, so only the non-today variant asks the
                        // meta line for its loading state.
                        HeroMetaLine(picked, meta = full, loading = !today, composer = c)
                        // The overview is only shown when the full metadata has a non-blank one
                        val ov = full?.overview?.takeIf { it.isNotBlank() }
                        // The overview is shortened with TitleText.short(250, …) and also capped
                        // at three lines.
                        if (ov != null) { J.Text(TitleText.short(250, ov), color = Tok.TextMid, fontSize = J.spx(19),
                            lineHeight = J.spx(27), maxLines = 3, shadow = true, composer = c) }
                    } }
// The body runs only when shouldExecute agrees, given bit 0 of changed and whether changed masked
// with 0x11 differs from 0x10. Otherwise the group is skipped so the composer stays in step.
1-> { val c=p2 as GapComposer; val changed=p3 as Int; if (c.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                HubSectionTitle(if (today) "Heute" else "Aktuell", composer = c)
            } else { c.skipToGroupEnd() } }
2-> { val c=p2 as GapComposer; val changed=p3 as Int; if (c.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                J.Text(if (today) "Heute keine Spiele." else "Gerade keine Ereignisse.", color = Muted, fontSize = J.spx(15),
                    mod = Modifier.padding(start = J.dpx(12)), composer = c)
            } else { c.skipToGroupEnd() } }
else-> { val c=p2 as GapComposer; val changed=p3 as Int; if (c.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                // Only the title follows today, and the body text is the same in both variants.
                HubEmpty(AIcon.Info, if (today) "Keine Spiele geplant" else "Keine Ergebnisse",
                    "In diesem Zeitraum liefert ESPN keine Spiele.", composer = c)
            } else { c.skipToGroupEnd() } }
}}}
