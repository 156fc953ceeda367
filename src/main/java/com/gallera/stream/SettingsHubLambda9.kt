/*
 * Bundles four unrelated no-argument actions into one function type. Each public constructor fixes
 * classId and stores its seven captures in slots f0 to f6 in its own order. invoke then casts the
 * slots back according to that id. Id 0 saves API keys and starts a key check, id 1 applies a
 * pending seek, id 2 opens a rename dialog for an item, and id 3 restarts playback. A
 * constructor's slot order must match the casts in its branch, or invoke throws
 * ClassCastException.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shared no-argument action; [classId] selects which captured action runs. */
class SettingsHubLambda9 private constructor(
    private val classId: Int,
    private val f0: Any?, private val f1: Any?,
    private val f2: Any?, private val f3: Any?,
    private val f4: Any?, private val f5: Any?,
    private val f6: Any?
) : () -> Unit {

    /**
     * For id 0, the slots keep the parameter order.
     */
    constructor(
        context: Context, scope: CoroutineScope,
        busy: MutableState<Boolean>, tmdbKey: MutableState<String>,
        omdbKey: MutableState<String>, status: MutableState<String>,
        whatsNew: MutableState<Boolean>
    ) : this(
        0,
        context, scope, busy, tmdbKey, omdbKey, status, whatsNew
    )

    /**
     * For id 2, item and dialogOpen move ahead of menuOpen, so the slots differ from the parameter
     * order.
     */
    constructor(
        menuOpen: MutableState<Boolean>, item: Item,
        target: MutableState<Item?>, confirmOpen: MutableState<Boolean>,
        title: MutableState<String>, draftName: MutableState<String>,
        dialogOpen: MutableState<Boolean>
    ) : this(
        2, item, dialogOpen, menuOpen, target, confirmOpen, title, draftName
    )

    /**
     * For id 1, introEnd is stored in f2, ahead of spineCuts and feat.
     */
    constructor(
        pendingSeek: MutableLongState, exo: ExoPlayer,
        spineCuts: List<*>, feat: Item,
        introEnd: MutableState<Long?>, introAnchorPos: MutableLongState,
        lastUserSeekAt: MutableLongState
    ) : this(
        1, pendingSeek, exo, introEnd, spineCuts, feat, introAnchorPos, lastUserSeekAt
    )

    /**
     * For id 3, the slots are exo, pairStart, xStream, joinPair, request, pairEnd, focus.
     */
    constructor(
        exo: ExoPlayer,
        xStream: MutableState<String?>, pairStart: MutableIntState,
        pairEnd: MutableIntState, joinPair: MutableState<Boolean>,
        request: MutableState<PlayReq>, focus: FocusRequester
    ) : this(
        3, exo, pairStart, xStream, joinPair, request, pairEnd, focus
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {

            0 -> {
                val context = f0 as Context
                val scope = f1 as CoroutineScope
                val busy = f2 as MutableState<Boolean>
                val tmdbKey = f3 as MutableState<String>
                val omdbKey = f4 as MutableState<String>
                val status = f5 as MutableState<String>
                val whatsNew = f6 as MutableState<Boolean>
                // While busy is true, further calls do nothing. This branch sets busy but never
                // clears it; busy is handed to checkKeys along with the other states.
                if (!busy.value) {
                    busy.value = true
                    Config.save(context, tmdbKey.value, omdbKey.value)
                    // read the keys back as stored and show the cleaned values
                    val tmdb = context.applicationContext.getSharedPreferences("gallera_keys", 0)
                        .getString("tmdb", "")
                    tmdbKey.value = Config.clean(tmdb ?: "")
                    val omdb = context.applicationContext.getSharedPreferences("gallera_keys", 0)
                        .getString("omdb", "")
                    omdbKey.value = Config.clean(omdb ?: "")
                    scope.launch {
                        checkKeys(tmdbKey, status, omdbKey, whatsNew, busy)
                    }
                }
            }

            1 -> {
                val pendingSeek = f0 as MutableLongState
                val exo = f1 as ExoPlayer
                val introEnd = f2 as MutableState<Long?>
                val spineCuts = f3 as List<*>
                val feat = f4 as Item
                val introAnchorPos = f5 as MutableLongState
                val lastUserSeekAt = f6 as MutableLongState
                val target = pendingSeek.longValue
                // A negative pendingSeek means no seek is pending. For example, a target of 90000
                // seeks once and is then reset to -1, so a repeated call does not seek again.
                if (target >= 0L) {
                    seekAbs(exo, spineCuts, feat, introEnd, introAnchorPos, target)
                }
                pendingSeek.longValue = -1L
                // Stamps the wall-clock time in milliseconds, even when no seek was pending.
                lastUserSeekAt.longValue = System.currentTimeMillis()
            }

            2 -> {
                val item = f0 as Item
                val dialogOpen = f1 as MutableState<Boolean>
                val menuOpen = f2 as MutableState<Boolean>
                val target = f3 as MutableState<Item?>
                val confirmOpen = f4 as MutableState<Boolean>
                val title = f5 as MutableState<String>
                val draftName = f6 as MutableState<String>
                // Closes the menu and any confirmation, remembers the item, and fills the draft
                // with the current title before the dialog opens.
                menuOpen.value = false
                target.value = item
                confirmOpen.value = false
                draftName.value = title.value
                dialogOpen.value = true
            }

            else -> {
                val exo = f0 as ExoPlayer
                val pairStart = f1 as MutableIntState
                val xStream = f2 as MutableState<String?>
                val joinPair = f3 as MutableState<Boolean>
                val request = f4 as MutableState<PlayReq>
                val pairEnd = f5 as MutableIntState
                val focus = f6 as FocusRequester
                // Clears the stream choice and pair state. pairStart counts up by one on each
                // call, for example from 3 to 4, while pairEnd always returns to 0.
                xStream.value = null
                pairStart.intValue = pairStart.intValue + 1
                pairEnd.intValue = 0
                joinPair.value = false
                // live streams without an archive restart at the live edge
                if (request.value.live && request.value.archive == null) {
                    exo.seekToDefaultPosition()
                }
                // prepare runs after the optional seek, so a live request without an archive
                // starts from the default position.
                exo.prepare()
                exo.playWhenReady = true
                try {
                    // Any Throwable from requestFocus is caught and ignored, so playback still
                    // restarts if focus cannot move.
                    focus.requestFocus()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
