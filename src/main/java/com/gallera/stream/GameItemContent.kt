/*
 * Renders one game row of a lazy list: from the item scope, index, composer and change flags it
 * picks the game by index, looks up channels matched under its id|league key and draws a GameCard.
 * Two click actions are cached in the composer's remembered slots. One sets fixGame to this game.
 * The other is built from the matched channels, context, onPlay and the channel list. Each is
 * rebuilt only when its inputs change, and the slots must be read in the same order on every
 * composition.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlin.jvm.functions.Function4

/** Matched-game card slot; param layout matches itemsIndexed(composable: LazyItemScope.(Int,T)->Unit). */
internal class GameItemContent(
    private val items: List<SportData.Game>,
    private val ctx: Context,
    private val onPlay: (Stream, ChannelFull) -> Unit,
    private val channels: List<ChannelFull>,
    private val matched: State<Map<String, List<ChannelFull>>>,
    private val fixGame: MutableState<SportData.Game?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Bits 0x6 track the item scope and bits 0x30 the index; unset bits are filled from the
     * composer (4 or 32 if changed, 2 or 16 if not), and skipToGroupEnd runs when shouldExecute
     * declines.
     */
    override fun invoke(item: LazyItemScope, idx: Int, c: Composer, changed: Int) { var s = changed; if (s and 0x6 == 0) { s = s or if (c.changed(item)) 4 else 2 }; if (s and 0x30 == 0) { s = s or if (c.changed(idx)) 32 else 16 }; if (!c.shouldExecute(s and 0x93 != 0x92, s and 1)) { c.skipToGroupEnd(); return }; val g = items[idx]
        // With id 12 and league nfl the lookup key is "12|nfl".
        c.startReplaceGroup(711607900); val key = "${g.id}|${g.league}"
        // An unmatched key gives an empty list.
        val embedded = matched.value[key].orEmpty(); val fixChanged = c.changedInstance(g); var fix = c.rememberedValue(); if (fixChanged || fix === Composer.Empty) { fix = FixGameAction(g, fixGame); c.updateRememberedValue(fix) }
        // Remembered values are re-created when any captured input changes
        val playChanged = c.changedInstance(embedded) or c.changedInstance(ctx) or c.changedInstance(g) or c.changed(onPlay) or c.changedInstance(channels); var play = c.rememberedValue(); if (playChanged || play === Composer.Empty) { play = GamePlayAction(embedded, ctx, g, onPlay, channels, fixGame); c.updateRememberedValue(play) }
        // The two rememberedValue reads are positional, so fix must stay before play and inside
        // this replace group.
        GameCard(g, embedded, fix as () -> Unit, false, play as () -> Unit, c, 0x180, 16); c.endReplaceGroup()
    }
}
