/*
 * Runs the player-menu entry that was picked, as a no-argument function built from the entry's
 * index and the player's shared UI state. Invoking it records the selection, then dispatches on
 * the entry id, which must parse as an integer or toInt throws. Most ids open a sub-panel through
 * openPanel with MENU as its parent. Other ids flip a setting, switch to the last channel, or hand
 * the current stream to an external player.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import androidx.compose.runtime.MutableIntState
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Runs the action of the player menu entry at [index] when it is picked: opens a
 *  sub-panel, flips a setting, jumps to the last channel or hands the stream to an
 *  external app.
 */
class PlayerMenuAction(
    private val index: Int,
    private val entry: MenuEntry,
    private val ctx: Context,
    private val player: ExoPlayer,
    private val menuSel: MutableIntState,
    private val lastPanel: MutableState<Panel>,
    private val focusSeek: MutableState<Boolean>,
    private val panelParent: MutableState<Panel>,
    private val panel: MutableState<Panel>,
    private val techOn: MutableState<Boolean>,
    private val controls: MutableState<Boolean>,
    private val zapSrc: MutableState<Job?>,
    private val lastChId: MutableState<String?>,
    private val liveTried: HashSet<String>,
    private val cur: MutableState<PlayReq>,
    private val channelErrorCode: MutableState<String?>,
    private val errCard: MutableState<PlayError.Card?>,
    private val retries: MutableIntState,
    private val pError: MutableState<String?>,
    private val readyOnce: MutableState<Boolean>,
    private val showChannels: MutableState<Boolean>,
    private val showCats: MutableState<Boolean>,
    private val showGuide: MutableState<Boolean>,
    private val bannerTick: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        // The index is stored before the dispatch, so every branch, including the external
        // hand-off, leaves menuSel on the picked entry.
        menuSel.intValue = index
        // Ids with no case of their own, such as 7 and 12, fall through to the else branch.
        when (entry.id.toInt()) { // keyed by entry id
            0 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.STEP, Panel.MENU)
            1 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.SUBSTYLE, Panel.MENU)
            2 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.QUALITY, Panel.MENU)
            3 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.SPEED, Panel.MENU)
            4 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.ASPECT, Panel.MENU)
            // All four current values are passed back and only autoNext is negated, so the other
            // settings keep their values; for example, autoNext true becomes false.
            5 -> AppSettings.setPlayerExtra(ctx, !AppSettings.autoNext, AppSettings.hideSec, AppSettings.showEndTime, AppSettings.autoSkipIntro) // Auto-next toggle
            6 -> AppSettings.setPlayerExtra(ctx, AppSettings.autoNext, AppSettings.hideSec, !AppSettings.showEndTime, AppSettings.autoSkipIntro) // End-time toggle
            8 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.SLEEP, Panel.MENU)
            // Both panel states are cleared before lastChannel runs, so the menu is closed during
            // the switch.
            9 -> { panel.value = Panel.NONE; panelParent.value = Panel.NONE
                   lastChannel(zapSrc, lastChId, liveTried, ctx, player, cur, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick) } // Last Channel
            10 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.CLOCK, Panel.MENU) // Clock
            // Turning the overlay on also closes the panels and hides the controls, but turning it
            // off changes only techOn.
            11 -> { techOn.value = !techOn.value
                    if (techOn.value) { panel.value = Panel.NONE; panelParent.value = Panel.NONE; controls.value = false } }
            // The in-memory flag flips first, then it is stored under "auto_outro" with apply,
            // which writes asynchronously.
            13 -> { AppSettings.autoSkipOutro = !AppSettings.autoSkipOutro // Auto-outro
                    AppSettings.prefs(ctx).edit().putBoolean("auto_outro", AppSettings.autoSkipOutro).apply() }
            14 -> openPanel(lastPanel, focusSeek, panelParent, panel, Panel.BUFFER, Panel.MENU) // Buffer
            else -> { player.pause(); openExternal(ctx, cur.value.url, cur.value.title) // Open in external player
                      // Playback is paused before the hand-off, and the panels are then cleared.
                      panel.value = Panel.NONE; panelParent.value = Panel.NONE }
        }
    }
}
