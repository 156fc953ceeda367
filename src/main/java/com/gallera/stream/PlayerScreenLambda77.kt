/*
 * Handles the back action used by the exit confirmation: it clears confirmExit, then hands the
 * rest of the player screen state to handleBack, which decides what back does.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

class PlayerScreenLambda77(private val confirmExit: MutableState<*>, private val context: Context, private val item: Item, private val fromExternal: Boolean, private val onExit: Function0<*>, private val positionMs: MutableLongState, private val menuOpen: MutableState<*>, private val subMenu: MutableState<*>, private val durationMs: MutableLongState, private val controlsVisible: MutableState<*>, private val infoVisible: MutableState<*>, private val channelInput: MutableState<*>, private val channelPreview: MutableState<*>, private val errorText: MutableState<*>, private val toastText: MutableState<*>, private val playReq: MutableState<*>, private val altSources: MutableState<*>, private val altIndex: MutableState<*>, private val lastChannel: MutableState<*>, private val showStats: MutableState<*>, private val isPlaying: State<*>, private val pendingSeek: MutableState<*>, private val resumePosition: MutableState<*>, private val overlayText: MutableState<*>, private val failedSources: HashSet<*>, private val player: ExoPlayer, private val sleepDeadline: MutableState<*>, private val externalApp: MutableState<*>, private val retryCount: MutableState<*>, private val menuFocus: MutableIntState, private val seekPreview: MutableState<*>, private val episodeOverlay: MutableState<*>, private val subMenuFocus: MutableIntState, private val episodePicker: MutableState<*>) : Function0<Any> {
    /**
     * confirmExit is cleared first, so the confirmation is dismissed whatever handleBack then
     * does. The unchecked cast lets null be written into a star-projected state.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        (confirmExit as MutableState<Any?>).value = null
        // Every field except confirmExit is passed on in constructor order, so handleBack works on
        // the same state objects as the screen.
        handleBack(context, item, fromExternal, onExit, positionMs, menuOpen, subMenu, durationMs, controlsVisible, infoVisible, channelInput, channelPreview, errorText, toastText, playReq, altSources, altIndex, lastChannel, showStats, isPlaying, pendingSeek, resumePosition, overlayText, failedSources, player, sleepDeadline, externalApp, retryCount, menuFocus, seekPreview, episodeOverlay, subMenuFocus, episodePicker)
        // The result is always Unit, whatever handleBack did.
        return Unit
    }
}
