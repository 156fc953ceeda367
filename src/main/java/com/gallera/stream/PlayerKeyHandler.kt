/*
 * Turns remote and keyboard key-downs into player actions for the playback screen, for live
 * channels, archived programmes and on-demand episodes. The handler reads and writes the Compose
 * state holders it is given and hands the work to helpers such as zap, stepSeek, repeatSeek,
 * playArchive, playEpisode and commitDigits. Checks run in a fixed order: the unsupported-VOD
 * prompt, then the error card, then held repeats, then media keys, then digits, and last the plain
 * arrow, OK and Menu keys when no overlay is open. Returning true consumes the key, and false lets
 * it travel on to focused composables.
 */
package com.gallera.stream

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Plain constructor values such as curItem, curIdx, epIdx, epList, hasNext, hasPrev, archNext and
 * archPrev are fixed for the life of an instance. The state holders, in contrast, are read fresh
 * on every key, so the instance has to be rebuilt when those plain values change.
 */
internal class PlayerKeyHandler(
    private val player: androidx.media3.exoplayer.ExoPlayer,
    private val step: Long,
    private val curItem: Item?,
    private val archNext: EpgEntry?,
    private val archPrev: EpgEntry?,
    private val hasNext: Boolean,
    private val epList: List<Episode>,
    private val epIdx: Int,
    private val hasPrev: Boolean,
    private val vodUnsupported: androidx.compose.runtime.MutableState<VodAsk?>,
    private val cur: androidx.compose.runtime.MutableState<PlayReq>,
    private val errCard: androidx.compose.runtime.MutableState<PlayError.Card?>,
    private val panel: androidx.compose.runtime.MutableState<Panel>,
    private val showChannels: androidx.compose.runtime.MutableState<Boolean>,
    private val showGuide: androidx.compose.runtime.MutableState<Boolean>,
    private val showMenu: androidx.compose.runtime.MutableState<Boolean>,
    private val curIdx: Int,
    private val lastZapAt: LongArray,
    private val zapSrc: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    private val zapDelay: androidx.compose.runtime.MutableState<Boolean>,
    private val liveTried: HashSet<String>,
    private val ctx: android.content.Context,
    private val lastChId: androidx.compose.runtime.MutableState<String?>,
    private val channelErrorCode: androidx.compose.runtime.MutableState<String?>,
    private val retries: androidx.compose.runtime.MutableIntState,
    private val pError: androidx.compose.runtime.MutableState<String?>,
    private val readyOnce: androidx.compose.runtime.MutableState<Boolean>,
    private val showCats: androidx.compose.runtime.MutableState<Boolean>,
    private val controls: androidx.compose.runtime.MutableState<Boolean>,
    private val bannerTick: androidx.compose.runtime.MutableIntState,
    private val lastRepeatT: androidx.compose.runtime.MutableLongState,
    private val holdStartT: androidx.compose.runtime.MutableLongState,
    private val turbo: androidx.compose.runtime.MutableIntState,
    private val lastStepT: androidx.compose.runtime.MutableLongState,
    private val scrubTarget: androidx.compose.runtime.MutableLongState,
    private val scrubStart: androidx.compose.runtime.MutableLongState,
    private val scrubStamp: androidx.compose.runtime.MutableLongState,
    private val miniBar: androidx.compose.runtime.MutableState<Boolean>,
    private val miniTick: androidx.compose.runtime.MutableIntState,
    private val showRecent: androidx.compose.runtime.MutableState<Boolean>,
    private val userPaused: androidx.compose.runtime.MutableState<Boolean>,
    private val flash: androidx.compose.runtime.MutableState<Flash?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val archPending: androidx.compose.runtime.MutableState<Boolean>,
    private val archTried: HashSet<String>,
    private val panelParent: androidx.compose.runtime.MutableState<Panel>,
    private val seriesItem: Item,
    private val digitBuf: androidx.compose.runtime.MutableState<String>,
    private val liveAll: List<Item>,
    private val pos: androidx.compose.runtime.MutableLongState,
    private val focusedCh: androidx.compose.runtime.MutableState<Item?>,
    private val playCat: androidx.compose.runtime.MutableState<String?>,
    private val chanCat: androidx.compose.runtime.MutableState<String?>,
    private val activeSeg: androidx.compose.runtime.State<Seg?>,
    private val showNextCard: androidx.compose.runtime.State<Boolean>,
    private val segVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val rootFocus: androidx.compose.ui.focus.FocusRequester,
    private val focusSeek: androidx.compose.runtime.MutableState<Boolean>,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    // Each path either returns false early or falls through to the single true at the end. A
    // branch that matches but does nothing still consumes the key.
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // Key-up events and any other non-down type are returned unconsumed, so only the press
        // itself triggers an action.
        if (event.type != KeyEventType.KeyDown) return false
        val key = event.key
        // The unsupported-VOD prompt for the current stream owns the keys.
        if (vodUnsupported.value?.url == cur.value.url) {
            // The match is on the URL, so a prompt left over from another stream does not block
            // keys. Returning false passes the key on to the prompt's own focus handling.
            return false
        }
        // Error card with no overlay open: only live zapping and the DEAD escape are handled.
        if (errCard.value != null && panel.value == Panel.NONE && !showChannels.value && !showGuide.value && !showMenu.value) {
            // Zapping from the error card is allowed only for plain live playback, not for archive
            // playback of a live channel.
            if (cur.value.live && cur.value.archive == null) {
                if (key == Key.DirectionUp || key == Key.DirectionDown) {
                    // The last argument is the zap direction, +1 for Up and -1 for Down, which
                    // matches the Up and Down handling further below.
                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, if (key == Key.DirectionUp) 1 else -1)
                    return true
                }
            }
            // A DEAD channel's card: OK opens the channel list.
            if (errCard.value?.kind == PlayError.Kind.DEAD &&
                (key == Key.Enter || key == Key.DirectionCenter || key == Key.NumPadEnter)
            ) {
                // The key is consumed here, so the list opens without the OK press also reaching
                // the card.
                showChannels.value = true
                return true
            }
            // Every other key, media keys included, goes unconsumed while the card is up, so play,
            // pause and seek keys do nothing here.
            return false
        }
        // Held keys: Left/Right scrub VOD while nothing else is open.
        if (event.nativeKeyEvent.repeatCount > 0) {
            // This scrub check leaves out showMenu and showRecent, unlike the overlayOpen test
            // just below. Held arrows can therefore still scrub under those two overlays, even
            // though the key is then returned unconsumed.
            if ((key == Key.DirectionLeft || key == Key.DirectionRight) && !cur.value.live && !controls.value && panel.value == Panel.NONE && !showChannels.value && !showGuide.value) {
                // The three hold-timing holders (lastRepeatT, holdStartT and turbo) are passed to
                // repeatSeek along with the scrub holders, and the last argument gives the
                // direction.
                repeatSeek(step, lastRepeatT, holdStartT, turbo, lastStepT, player, cur, scrubTarget, scrubStart, scrubStamp, controls, panel, miniBar, miniTick, if (key == Key.DirectionRight) 1 else -1)
            }
            val overlayOpen = controls.value || panel.value != Panel.NONE || showChannels.value || showGuide.value || showMenu.value || showRecent.value
            // Every repeat returns here, so a held key never reaches the first-press logic below.
            // Held Left or Right with no overlay is consumed even on live TV, which stops the
            // channel list or guide from reopening again and again.
            return (key == Key.DirectionLeft || key == Key.DirectionRight) && !overlayOpen
        }
        when (key) {
            Key.MediaPlayPause, Key.Spacebar -> {
                // The toggle follows the player's current isPlaying rather than the userPaused
                // flag.
                if (player.isPlaying) {
                    // Pauses go through userPause, which also gets the userPaused holder. Resumes
                    // call player.play() directly.
                    userPause(player, cur, userPaused)
                } else {
                    player.play()
                }
            }
            Key.MediaPlay -> player.play()
            Key.MediaPause -> userPause(player, cur, userPaused)
            else -> {
                // The first matching branch wins in this chain. Live streams skip the seek keys,
                // and both the live zap and the archive branches are tested before the episode
                // branches.
                if (key == Key.MediaFastForward && !cur.value.live) {
                    // This is one stepSeek of size step, the same call the Right arrow makes for
                    // VOD further below.
                    stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, 1)
                } else if (key == Key.MediaRewind && !cur.value.live) {
                    stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, -1)
                } else if (key == Key.MediaNext && cur.value.live) {
                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, 1)
                } else if (key == Key.MediaPrevious && cur.value.live) {
                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, -1)
                } else if (key == Key.MediaNext && cur.value.archive != null) {
                    // Next archived programme, or back to live when there is none.
                    if (curItem != null && archNext != null) {
                        // The false passed last is the same value used for the previous-programme
                        // call, so both directions call playArchive the same way.
                        playArchive(ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId, scrubTarget, showCats, panel, panelParent, controls, curItem, archNext, false)
                    } else {
                        backToLive(curItem, zapSrc, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, flash)
                    }
                } else if (key == Key.MediaPrevious && cur.value.archive != null) {
                    if (curItem != null && archPrev != null) {
                        // With no earlier programme known, the branch still matches, so the key is
                        // consumed without doing anything.
                        playArchive(ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId, scrubTarget, showCats, panel, panelParent, controls, curItem, archPrev, false)
                    }
                } else if (key == Key.MediaNext && !cur.value.live && hasNext) {
                    // The hasNext guard keeps epIdx + 1 inside epList.
                    playEpisode(seriesItem, ctx, player, epList, cur, scrubTarget, miniBar, miniTick, epList[epIdx + 1])
                } else if (key == Key.MediaPrevious && !cur.value.live && hasPrev) {
                    // The hasPrev guard keeps epIdx - 1 from going below zero.
                    playEpisode(seriesItem, ctx, player, epList, cur, scrubTarget, miniBar, miniTick, epList[epIdx - 1])
                } else {
                    // Live number pad: digits buffer up, a lone 0 returns to the last channel.
                    val live = cur.value.live
                    // digitOf gives a negative value for keys that are not digits, so this test
                    // both spots digits and supplies the digit to use.
                    if (live && panel.value == Panel.NONE && !showChannels.value && !showGuide.value && !showMenu.value && digitOf(key) >= 0) {
                        val digit = digitOf(key)
                        // A 0 counts as "last channel" only when it starts an entry. Once other
                        // digits are buffered, a 0 is simply added to the buffer, so typing 1 then
                        // 0 buffers "10".
                        if (digitBuf.value.isEmpty() && digit == 0) {
                            lastChannel(
                                zapSrc = zapSrc, lastChId = lastChId, liveTried = liveTried,
                                context = ctx, player = player, cur = cur,
                                channelErrorCode = channelErrorCode, errCard = errCard,
                                retries = retries, pError = pError, readyOnce = readyOnce,
                                showChannels = showChannels, showCats = showCats,
                                showGuide = showGuide, controlsShow = controls,
                                bannerTick = bannerTick,
                            )
                        } else if (digitBuf.value.length < 4) {
                            // The buffer holds at most four digits. Pressing 1, 2, 3, 4, 5 leaves
                            // "1234", and the fifth press is still consumed.
                            digitBuf.value = digitBuf.value + digit
                        }
                    } else if (!cur.value.live && !controls.value && panel.value == Panel.NONE && !showChannels.value && !showGuide.value && digitOf(key) >= 0 && absDur(player, cur) > 0L) {
                        // VOD digit-seek jumps to (digit × 10)% of the total duration.
                        val digit = digitOf(key)
                        // Multiplying before dividing keeps integer precision. A duration of
                        // 3,600,000 and digit 3 give 10,800,000 / 10 = 1,080,000, and digit 0
                        // seeks to the start.
                        val target = absDur(player, cur) * digit / 10L
                        // The same seekAbs call is used when OK commits a scrub, so digit seeks
                        // and scrub commits land the same way.
                        seekAbs(player, liveAll, curItem, cur, pos, target)
                        // For digit 3 the flash text reads "30 %".
                        flash.value = Flash(null, "${digit * 10} %", false)
                        miniBar.value = true
                        // Increasing miniTick changes state even when miniBar was already true, so
                        // anything keyed on it sees every digit seek.
                        miniTick.intValue++
                    } else if (cur.value.live && digitBuf.value.isNotEmpty() && (key == Key.DirectionCenter || key == Key.Enter)) {
                        // Only DirectionCenter and Enter commit the digits here. Any other key
                        // with digits buffered falls through to the handling below, and the buffer
                        // is kept.
                        commitDigits(
                            digitBuf = digitBuf, zapSrc = zapSrc,
                            liveTried = liveTried, context = ctx, player = player,
                            cur = cur, lastChId = lastChId,
                            channelErrorCode = channelErrorCode, errCard = errCard,
                            retries = retries, pError = pError, readyOnce = readyOnce,
                            showChannels = showChannels, showCats = showCats,
                            showGuide = showGuide, controlsShow = controls,
                            bannerTick = bannerTick, flash = flash,
                        )
                    } else {
                        // Any open overlay handles navigation keys itself.
                        if (controls.value || panel.value != Panel.NONE || showChannels.value || showGuide.value || showMenu.value || showRecent.value) {
                            // Returning false lets the focused overlay move its own focus with the
                            // arrows and OK.
                            return false
                        }
                        when (key) {
                            Key.DirectionLeft -> {
                                if (cur.value.live) {
                                    // Open the channel switcher on the playing category.
                                    focusedCh.value = curItem
                                    showCats.value = false
                                    chanCat.value = playCat.value
                                    showChannels.value = true
                                } else {
                                    // On VOD the arrows do one step back or forward, and held
                                    // presses are dealt with by the repeat path above.
                                    stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, -1)
                                }
                            }
                            Key.DirectionRight -> {
                                if (cur.value.live) {
                                    // Open the EPG overlay.
                                    controls.value = false
                                    showGuide.value = true
                                } else {
                                    stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, 1)
                                }
                            }
                            Key.DirectionCenter, Key.Enter -> {
                                // The next-episode card wins over a visible skip segment.
                                val seg = activeSeg.value
                                // The card wins because it is checked first. It plays epList[epIdx
                                // + 1] straight away.
                                if (showNextCard.value) {
                                    playEpisode(seriesItem, ctx, player, epList, cur, scrubTarget, miniBar, miniTick, epList[epIdx + 1])
                                } else if (seg != null && segVisible.value) {
                                    // skipSeg also gets rootFocus and hasNext along with the
                                    // segment itself.
                                    skipSeg(epIdx, ctx, segVisible, controls, cur, miniBar, miniTick, scrubTarget, rootFocus, player, seriesItem, seg, epList, hasNext)
                                } else if (cur.value.live) {
                                    // Live TV: OK just shows the top bar.
                                    controls.value = true
                                } else if (scrubTarget.longValue >= 0L) {
                                    // Commit the accumulated scrub target in one seek and resume.
                                    val jumpTo = scrubTarget.longValue
                                    seekAbs(player, liveAll, curItem, cur, pos, jumpTo)
                                    scrubTarget.longValue = -1L
                                    // Resetting both the target and turbo means the next held
                                    // scrub starts again from plain steps.
                                    turbo.intValue = 0
                                    player.play()
                                } else if (System.currentTimeMillis() - lastStepT.longValue < 1500L) {
                                    // Shortly after a seek step OK only resumes playback.
                                    if (!player.isPlaying) {
                                        player.play()
                                    }
                                } else {
                                    // Clearing focusSeek first makes the bar open with something
                                    // other than the seek bar focused, unlike the Up key on VOD.
                                    focusSeek.value = false
                                    controls.value = true
                                }
                            }
                            Key.DirectionUp -> {
                                if (cur.value.live) {
                                    // On live TV, Up and Down zap at once through the same zap
                                    // call the error card uses.
                                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, 1)
                                } else {
                                    // VOD: reveal the bar with the seek bar focused.
                                    focusSeek.value = true
                                    controls.value = true
                                }
                            }
                            Key.DirectionDown -> {
                                if (cur.value.live) {
                                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, -1)
                                } else {
                                    focusSeek.value = false
                                    controls.value = true
                                }
                            }
                            // Menu opens the bar the same way on live and on VOD.
                            Key.Menu -> {
                                focusSeek.value = false
                                controls.value = true
                            }
                            else -> return false
                        }
                    }
                }
            }
        }
        // This is reached by every branch that matched, including ones that did nothing, such as
        // MediaPrevious in an archive with no earlier programme or a fifth digit.
        return true
    }
}
