/*
 * Runs the Compose player screen for live channels, films, episodes and archive replays, together
 * with the listeners and helpers it hands to the ExoPlayer. PlayerScreen keeps its screen state in
 * remembered MutableState holders. It passes those same holders to key handlers, effects, bar
 * actions and panels, so each of them can change what plays or what shows. A new PlayReq in cur
 * drives playback: the effect keyed on its url, gen and retryTick loads the source. Player events
 * come back through PlayerScreenListener to onPlayError, which either shows an error card or
 * schedules a live retry by bumping retryTick. AfrListener follows the video frame rate,
 * RetryRunnable reloads after the network returns, and KeepScreenOn records its tags in
 * ScreenAwake.
 */
package com.gallera.stream

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.net.NetworkCapabilities
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps the screen on while at least one tag asks for it (player, playlist loading): the tags are
 * ScreenAwake's, which sets the flag on the activity window.
 */
@Composable
fun KeepScreenOn(tag: String, on: Boolean) {
    // Keyed on both tag and on, so any change first disposes the old effect (removing the tag) and
    // then runs the new one; the tag set therefore always matches the latest value of on.
    DisposableEffect(tag, on) {
        if (on) ScreenAwake.tags.tags.add(tag) else ScreenAwake.tags.tags.remove(tag)
        // The window flag is recomputed after every change to the tags, so it follows the set at
        // once.
        ScreenAwake.apply()
        onDispose {
            // Leaving the composition removes the tag whatever on was, so a closed screen cannot
            // keep holding the screen awake.
            ScreenAwake.tags.tags.remove(tag)
            ScreenAwake.apply()
        }
    }
}

/** Live-Zapping- und Film-Player: Bild, Tasten, Listen, Panels und Fehlerkarte. */
@Composable
fun PlayerScreen(req: PlayReq, channels: List<Item>, onClose: () -> Unit) {
    val ctx = LocalContext.current
    // Coroutines launched from this scope, including those from the player listener, are cancelled
    // when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    // The screen stays on while the activity is started (PlayerScreenLambda105 sets it).
    val started = remember { mutableStateOf(true) }
    // Uses the fixed tag "player"; when started turns false, the same effect removes that tag
    // again.
    KeepScreenOn("player", started.value)

    // ── Zustand ─────────────────────────────────────────────────────────────
    val cur = remember { mutableStateOf(req) }
    // A new request from outside (remote, reminder, resume) replaces the playing one.
    LaunchedEffect(req) { if (req != cur.value) cur.value = req }
    // Wrapped in rememberUpdatedState so effects and handlers built once still read the latest
    // list; an empty channels list falls back to zapList().
    val liveAll = rememberUpdatedState(channels.ifEmpty { zapList() })
    val errCard = remember { mutableStateOf<PlayError.Card?>(null) }
    val panel = remember { mutableStateOf(Panel.NONE) }
    val panelParent = remember { mutableStateOf(Panel.NONE) }
    val lastPanel = remember { mutableStateOf(Panel.NONE) }
    val showChannels = remember { mutableStateOf(false) }
    val showGuide = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val showCats = remember { mutableStateOf(false) }
    val showRecent = remember { mutableStateOf(false) }
    val recentList = remember { mutableStateOf<List<Item>>(emptyList()) }
    val recentFocus = remember { FocusRequester() }
    val chanList = remember { mutableStateOf(zapList()) }
    val controls = remember { mutableStateOf(false) }
    val focusSeek = remember { mutableStateOf(false) }
    // A one-element array rather than a state: writing the last zap time here does not trigger
    // recomposition, yet the value survives recompositions.
    val lastZapAt = remember { LongArray(1) }
    val zapSrc = remember { mutableStateOf<Job?>(null) }
    val zapDelay = remember { mutableStateOf(false) }
    // Plain sets of ids already tried; they are not observed by Compose and live as long as the
    // screen.
    val liveTried = remember { HashSet<String>() }
    val archTried = remember { HashSet<String>() }
    val lastChId = remember { mutableStateOf<String?>(null) }
    val channelErrorCode = remember { mutableStateOf<String?>(null) }
    // Counts automatic live retries in onPlayError (at most three); a READY state in
    // PlayerScreenListener sets it back to 0.
    val retries = remember { mutableIntStateOf(0) }
    val pError = remember { mutableStateOf<String?>(null) }
    val readyOnce = remember { mutableStateOf(false) }
    val bannerTick = remember { mutableIntStateOf(0) }
    val lastRepeatT = remember { mutableLongStateOf(0L) }
    val holdStartT = remember { mutableLongStateOf(0L) }
    val turbo = remember { mutableIntStateOf(0) }
    val lastStepT = remember { mutableLongStateOf(0L) }
    // -1 means no scrub is pending; a value of 0 or more is the absolute position the next
    // debounced seek goes to.
    val scrubTarget = remember { mutableLongStateOf(-1L) }
    val scrubStart = remember { mutableLongStateOf(0L) }
    // Only its changes matter: each new stamp restarts the scrub effect below and so pushes back
    // its delayed seek.
    val scrubStamp = remember { mutableLongStateOf(0L) }
    val miniBar = remember { mutableStateOf(false) }
    val miniTick = remember { mutableIntStateOf(0) }
    val userPaused = remember { mutableStateOf(false) }
    val flash = remember { mutableStateOf<Flash?>(null) }
    val archPending = remember { mutableStateOf(false) }
    val archList = remember { mutableStateOf<List<EpgEntry>>(emptyList()) }
    val digitBuf = remember { mutableStateOf("") }
    val pos = remember { mutableLongStateOf(0L) }
    val focusedCh = remember { mutableStateOf<Item?>(null) }
    val playCat = remember { mutableStateOf<String?>(null) }
    val chanCat = remember { mutableStateOf<String?>(null) }
    val activeSeg = remember { mutableStateOf<Seg?>(null) }
    val nextDismissed = remember { mutableStateOf(false) }
    val segVisible = remember { mutableStateOf(false) }
    val vodUnsupported = remember { mutableStateOf<VodAsk?>(null) }
    val unsupported = remember { mutableStateOf<Pair<String, String>?>(null) }
    val vodSearching = remember { mutableStateOf(false) }
    val audioPref = remember { mutableStateOf<String?>(null) }
    val textPref = remember { mutableStateOf<String?>(null) }
    val techOn = remember { mutableStateOf(false) }
    // 0 means no sleep timer; otherwise a wall-clock time in milliseconds at which the position
    // loop pauses and closes the screen.
    val sleepAt = remember { mutableLongStateOf(0L) }
    // Each increment reruns the source-loading effect with the same request, which is how a retry
    // reloads the stream.
    val retryTick = remember { mutableIntStateOf(0) }
    val rootFocus = remember { FocusRequester() }
    val interactAt = remember { mutableLongStateOf(0L) }
    val lastBackAt = remember { mutableLongStateOf(0L) }
    val barMenu = remember { mutableStateOf<String?>(null) }
    val barEdit = remember { mutableStateOf<String?>(null) }
    val histDel = remember { mutableStateOf<Item?>(null) }
    val histClear = remember { mutableStateOf(false) }
    val playing = remember { mutableStateOf(false) }
    val liveEpg = remember { mutableStateOf<List<EpgEntry>>(emptyList()) }
    val menuFocus = remember { FocusRequester() }
    val menuSel = remember { mutableIntStateOf(0) }
    // Starts at the index of normal speed 1f in SPEEDS.
    val speedIndex = remember { mutableIntStateOf(SPEEDS.indexOf(1f)) }
    val sleepIndex = remember { mutableIntStateOf(0) }
    val aspectIndex = remember { mutableIntStateOf(General.defaultAspect) }
    val buffering = remember { mutableStateOf(false) }

    // A snapshot of the request for this composition; lambdas that run later read cur.value
    // instead, because r may be stale by then.
    val r = cur.value
    // The item is looked up in four sources in this order, and the first match wins. It is
    // remembered per itemId only, so a new channels list with the same id keeps the earlier
    // lookup.
    val curItem: Item? = remember(r.itemId) {
        channels.firstOrNull { it.id == r.itemId }
            ?: zapList().firstOrNull { it.id == r.itemId }
            ?: Mem.item?.takeIf { it.id == r.itemId }
            ?: PlaylistStore.channels.firstOrNull { it.id == r.itemId }
    }
    // Films and live channels stand as a "series" of their own with no episodes.
    val seriesItem = curItem ?: Item(r.itemId, if (r.live) Kind.LIVE else Kind.MOVIE, r.title, null, r.url, null, "")
    val epList = seriesItem.episodes
    // Requires episode > 0, so films and channels give -1. For example, season 1 episode 3 found
    // at index 2 of five episodes gives hasNext (2 < 4) and hasPrev (2 > 0).
    val epIdx = epList.indexOfFirst { it.season == r.season && it.num == r.episode && r.episode > 0 }
    val hasNext = epIdx >= 0 && epIdx < epList.size - 1
    val hasPrev = epIdx > 0
    // -1 when the channel is not in the zap list.
    val curIdx = zapList().indexOfFirst { it.id == r.itemId }
    // Both are null unless a replay plays; otherwise they are the neighbours of the current
    // programme's start in archList, in the direction +1 or -1.
    val archNext = r.archive?.let { a -> CatchupLogic.neighbour(archList.value, a.prog.start, 1) }
    val archPrev = r.archive?.let { a -> CatchupLogic.neighbour(archList.value, a.prog.start, -1) }
    // Takes the channel's group only while playCat is still null, so a category chosen earlier is
    // kept.
    LaunchedEffect(curItem?.group) { if (playCat.value == null) playCat.value = curItem?.group }
    // The phone remote reads the title and live flag of each new request.
    LaunchedEffect(cur.value) { RemoteHub.nowTitle = cur.value.title; RemoteHub.nowLive = cur.value.live }

    // ── Lecteur ─────────────────────────────────────────────────────────────
    val stats = remember { PlayerStats() }
    // Built once for the life of the screen; renderer, buffer and decoder settings are read only
    // here, so later changes to them do not reach this player instance.
    val player: ExoPlayer = remember {
        PlaybackPrefs.init(ctx)
        ExoPlayer.Builder(ctx, PlayerEngine.renderers(ctx, AppSettings.softwareVideo, AppSettings.softwareAudio, AppSettings.passthrough))
            .setMediaSourceFactory(IptvSourceFactory(PlayerEngine.okHttpSource(stats)))
            .setTrackSelector(PlayerEngine.trackSelector(ctx))
            .setLoadControl(PlayerEngine.loadControl(AppSettings.bufferSize))
            .setBandwidthMeter(PlayerEngine.bandwidthMeter(ctx))
            .setLivePlaybackSpeedControl(PlayerEngine.liveSpeedControl())
            .build()
            .also { it.setSeekParameters(PlayerEngine.SEEK_PARAMETERS) }
    }
    // Seek step in milliseconds, at least 5 s: a setting of 10 gives 10,000, and a setting of 3
    // gives 5,000.
    val step = AppSettings.seekStep.coerceAtLeast(5) * 1000L
    // Near the end of an episode with a next one: the card that OK follows (PlayerKeyHandler).
    val hasNextNow = rememberUpdatedState(hasNext)
    // Recomputed when pos, nextDismissed, cur or hasNextNow change; absDur itself is not a state,
    // so updates come through the one-second pos poll. For example, with a duration of 1,800,000
    // and a position of 1,780,000, 20,000 ms remain and the card shows; at exactly the end (0
    // left) it does not.
    val showNextCard = remember {
        derivedStateOf {
            val d = absDur(player, cur)
            hasNextNow.value && !nextDismissed.value && !cur.value.live && d > 0L && d - pos.longValue in 1L..30_000L
        }
    }
    // Each new source clears an earlier dismissal of the next-episode card.
    LaunchedEffect(r.url) { nextDismissed.value = false }
    // Kept in a State so the listener, built once, calls the latest lambda with the current epIdx
    // and archNext. Auto-next to the following episode wins over going on to the next archive
    // programme.
    val onEnded = rememberUpdatedState {
        if (AppSettings.autoNext && hasNext) {
            playEpisode(seriesItem, ctx, player, epList, cur, scrubTarget, miniBar, miniTick, epList[epIdx + 1])
        } else if (cur.value.archive != null && archNext != null && curItem != null) {
            playArchive(ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId,
                scrubTarget, showCats, panel, panelParent, controls, curItem, archNext, false)
        }
    }

    // The watchdog tick, the listener and the open/close trace (PlayerScreenEffect); the analytics
    // listeners and the phone remote (PlayerDisposeEffect); pause and resume with the activity
    // (PlayerScreenLambda105); a retry when the network returns (ReconnectCallback).
    val handler = remember { Handler(Looper.getMainLooper()) }
    val msg = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<String?>(null) }
    val noticeWarn = remember { mutableStateOf(false) }
    val seriesExtra = remember { mutableStateOf<List<Pair<Item, Variant>>>(emptyList()) }
    val seriesExtraFor = remember { mutableStateOf("") }
    // A plain list handed to PlayerScreenEffect; it is not observed by Compose.
    val lowFpsRetries = remember { ArrayList<Long>() }
    // Keyed only on player, so the effect is built once. Plain values passed here, such as
    // seriesItem, epList and the channel list, are those of the first composition, while the
    // MutableState holders stay live.
    DisposableEffect(player, effect = PlayerScreenEffect(player, handler, ctx, stats, lowFpsRetries, seriesItem, epList, cur,
        pError, readyOnce, msg, archTried, liveAll.value, notice, noticeWarn, channelErrorCode, zapDelay, lastStepT,
        vodUnsupported, scope, seriesExtra, seriesExtraFor, rootFocus, vodSearching, retries, errCard, unsupported,
        retryTick, onEnded, audioPref, textPref))
    DisposableEffect(player) {
        // Four analytics listeners are attached to the player, and the same four instances are
        // given to PlayerDisposeEffect, whose result is what runs when the effect is disposed.
        val dec = DecoderLogListener()
        val afr = AfrListener(ctx)
        val journal = VideoJournal.Listener()
        for (l in listOf(stats, dec, afr, journal)) player.addAnalyticsListener(l)
        // The phone remote (/api/ctl, /api/state) drives and reads this player.
        RemoteHub.player = player
        PlayerDisposeEffect(player, stats, dec, afr, journal)
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, player) {
        // A new observer, with a fresh boolean holder, is created whenever the lifecycle or the
        // player changes, and the previous one is removed on dispose.
        val observer = PlayerScreenLambda105(Ref.BooleanRef(), player, started, seriesItem, ctx, epList, cur, retries)
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    DisposableEffect(player) {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val cb = ReconnectCallback(handler, player, retries, msg, cur)
        // ok is false when there is no ConnectivityManager or registration throws;
        // NetworkCallbackRelease receives it to know whether a callback was registered.
        val ok = cm != null && runCatching { cm.registerDefaultNetworkCallback(cb) }.isSuccess
        NetworkCallbackRelease(ok, this, cm, cb)
    }
    // The quality record of this viewing (Afr.current) and the playing report end with the screen.
    LaunchedEffect(player) { reportPlayerStats(stats, ctx, player, cur) }
    LaunchedEffect(player) { recordMargin(stats, player, cur) }
    DisposableEffect(Unit) { PlayerDisposeEffect(ctx, 1) }
    DisposableEffect(Unit) { PlayerDisposeEffect(ctx, 0) }
    // Other entries of the series for this episode (the versions offered when it cannot play).
    LaunchedEffect(r.itemId, r.season, r.episode) {
        // Runs again for every new item, season or episode, so the alternatives always belong to
        // the episode on screen.
        loadSeriesAlternatives(curItem, epList, ctx, cur, seriesExtra, seriesExtraFor, player, vodUnsupported, rootFocus)
    }

    // Another channel starts with its own archive list.
    LaunchedEffect(r.itemId) { archList.value = emptyList() }
    // Opens the source of each new request; fast zapping waits so only the last channel loads.
    LaunchedEffect(r.url, r.gen, retryTick.intValue) {
        // Zapping sets zapDelay; each new url cancels the running effect during this delay, so
        // after a burst of channel presses only the last one is loaded.
        if (zapDelay.value) delay(350L)
        // Cleared at once so that a retry or quality change loads without the 350 ms wait.
        zapDelay.value = false
        unsupported.value = null
        val item = MediaItem.Builder().setUri(r.url).setMediaId(r.itemId).build()
        // A negative start position is raised to 0.
        player.setMediaItem(item, r.startMs.coerceAtLeast(0L))
        player.prepare()
        player.playWhenReady = true
        // A new source always starts playing, so an earlier user pause no longer holds.
        userPaused.value = false
        // Preferred audio and subtitle choices are applied again after every load, because each
        // new media item starts with fresh tracks.
        applyTrackPrefs(ctx, player, audioPref, textPref)
        // The archive list is fetched only while empty; the effect keyed on itemId empties it for
        // another channel, and a failed fetch leaves it empty so the next load tries again.
        if (r.archive != null && curItem != null && archList.value.isEmpty()) {
            archList.value = runCatching { EpgFull.archive(curItem) }.getOrDefault(emptyList())
        }
    }

    // Opened from the EPG tab: the guide of the channel shows at once.
    LaunchedEffect(Unit) {
        // A one-shot flag: it is reset before the guide opens, so the guide opens only for the
        // entry it was set for.
        if (AppNav.openGuide) { AppNav.openGuide = false; showGuide.value = true }
    }
    // Playing report to the panel, once a minute, per title.
    LaunchedEffect(r.url) { reportPlayingLoop(ctx, cur) }
    // Position und Schlaf-Timer (jede Sekunde).
    LaunchedEffect(player) {
        // The player does not push its position, so position, playing and buffering are polled
        // once a second; this loop ends only when the player key changes or the screen leaves.
        while (true) {
            delay(1000L)
            pos.longValue = player.currentPosition
            playing.value = player.isPlaying
            buffering.value = player.playbackState == Player.STATE_BUFFERING
            val s = sleepAt.longValue
            // For example, with a 30-minute timer sleepAt is now + 1,800,000; the first tick after
            // that resets the timer to 0 before pausing and closing, so it fires only once.
            if (s > 0L && System.currentTimeMillis() >= s) {
                sleepAt.longValue = 0L
                sleepIndex.intValue = 0
                player.pause()
                Diag.event("LECTEUR", "Minuterie de veille : lecture arrêtée", null)
                onClose()
            }
        }
    }
    // A card with a retry delay tries the same source again after it.
    LaunchedEffect(errCard.value) {
        // Only a card with retrySec > 0 retries by itself; for example, 5 gives a 5,000 ms wait.
        // The identity check skips the retry if the card was replaced or closed meanwhile.
        val card = errCard.value ?: return@LaunchedEffect
        if (card.retrySec > 0) {
            delay(card.retrySec * 1000L)
            if (errCard.value === card) {
                errCard.value = null
                retryTick.intValue++
            }
        }
    }
    DigitCommitTask(digitBuf, zapSrc, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries,
        pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, flash)
    // The guide of the live channel: its current programme starts over from the archive ("start").
    LaunchedEffect(curItem?.id) {
        // Only live requests get a guide; a failed fetch or a film gives an empty list.
        liveEpg.value = curItem?.takeIf { r.live }?.let { runCatching { EpgFull.get(it) }.getOrNull() }.orEmpty()
    }
    // Every step press changes scrubStamp and restarts this effect, so the seek happens once, 1.2
    // s after the last press, at the accumulated target. Afterwards the target goes back to -1,
    // turbo to 0, and playback resumes unless the user paused.
    LaunchedEffect(scrubStamp.longValue) {
        if (scrubTarget.longValue < 0L) return@LaunchedEffect
        delay(1200L)
        seekAbs(player, liveAll.value, curItem, cur, pos, scrubTarget.longValue)
        scrubTarget.longValue = -1L
        turbo.intValue = 0
        if (!userPaused.value) player.play()
    }
    // Each new miniTick restarts the 3 s countdown that hides the mini seek bar.
    LaunchedEffect(miniTick.intValue) { delay(3000L); miniBar.value = false }
    // An archive start stays pending until its picture settles; then the controls show.
    ArchivePendingReset(archPending, cur, buffering, msg, showGuide, showChannels, showCats, panel, panelParent, controls)
    LaunchedEffect(notice.value) { if (notice.value != null) { delay(4000L); notice.value = null } }
    // Sticky flashes stay until replaced; others go after 2.5 s, unless a newer flash took their
    // place (identity check).
    LaunchedEffect(flash.value) {
        val f = flash.value ?: return@LaunchedEffect
        if (!f.sticky) { delay(2500L); if (flash.value === f) flash.value = null }
    }
    val banner = remember { mutableStateOf(false) }
    // Each bannerTick bump shows the channel banner for 4 s on live requests only; a new bump
    // during those 4 s restarts the time.
    LaunchedEffect(bannerTick.intValue) {
        if (!cur.value.live) return@LaunchedEffect
        banner.value = true
        delay(4000L)
        banner.value = false
    }
    val anyOverlay by remember {
        derivedStateOf {
            controls.value || panel.value != Panel.NONE || showChannels.value || showRecent.value ||
                showGuide.value || showMenu.value
        }
    }
    // Controls hide by themselves after the set time from the last key unless a panel or list is open.
    LaunchedEffect(controls.value, panel.value, interactAt.longValue) {
        // Restarted by every key (interactAt) and panel change. A hideSec of 1 is raised to 3 s.
        // The panel is checked again after the wait, because one may have opened meanwhile.
        if (controls.value && panel.value == Panel.NONE) {
            delay(AppSettings.hideSec.coerceAtLeast(3) * 1000L)
            if (panel.value == Panel.NONE) controls.value = false
        }
    }
    // The picture takes the keys back once every overlay is closed.
    LaunchedEffect(anyOverlay, errCard.value) {
        // requestFocus throws when the requester is not attached yet, hence runCatching.
        if (!anyOverlay) runCatching { rootFocus.requestFocus() }
    }

    // A new handler is built on each composition, so it holds the current episode, archive and
    // channel values.
    val keys = PlayerKeyHandler(
        player, step, curItem, archNext, archPrev, hasNext, epList, epIdx, hasPrev, vodUnsupported, cur, errCard,
        panel, showChannels, showGuide, showMenu, curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, lastChId,
        channelErrorCode, retries, pError, readyOnce, showCats, controls, bannerTick, lastRepeatT, holdStartT, turbo,
        lastStepT, scrubTarget, scrubStart, scrubStamp, miniBar, miniTick, showRecent, userPaused, flash, scope,
        archPending, archTried, panelParent, seriesItem, digitBuf, liveAll.value, pos, focusedCh, playCat, chanCat,
        activeSeg, showNextCard, segVisible, rootFocus, focusSeek,
    )

    // Back (on key release) and the interaction time of every key; Down opens the recents, Up zaps.
    val backKeys = BackKeyHandler(interactAt, vodSearching, vodUnsupported, cur, ctx, seriesItem, AppNav.liveHome, onClose,
        lastBackAt, barMenu, barEdit, scrubTarget, histDel, histClear, panel, panelParent, showGuide, showMenu, showCats,
        showChannels, techOn, showRecent, controls, showNextCard, nextDismissed, zapSrc, liveTried, player, lastChId,
        channelErrorCode, errCard, retries, pError, readyOnce, bannerTick, flash)
    val recentZap = RecentZapKeyHandler(liveAll.value, cur, zapSrc, recentList, controls, showRecent, curIdx, lastZapAt,
        zapDelay, liveTried, ctx, player, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels,
        showCats, showGuide, bannerTick)
    BackHandler {
        handleBack(ctx, seriesItem, AppNav.liveHome, onClose, lastBackAt, barMenu, barEdit, scrubTarget, histDel, histClear,
            panel, panelParent, showGuide, showMenu, showCats, showChannels, techOn, showRecent, controls, showNextCard,
            nextDismissed, cur, zapSrc, liveTried, player, lastChId, channelErrorCode, errCard, retries, pError, readyOnce,
            bannerTick, flash)
    }
    LaunchedEffect(Unit) { LiveBarOrder.init(ctx) }
    // playing is set at once so the pause tile's label changes without waiting for the one-second
    // poll.
    val playPause = { if (player.isPlaying) userPause(player, cur, userPaused) else player.play(); playing.value = player.isPlaying }
    // The bar's buttons: live, those of LiveBarOrder in the user's order; films and replays, play
    // and skip, the previous and next programme or episode.
    val tiles = ArrayList<BarTile>()
    val ch = curItem
    // True only for live items whose catch-up info gives more than 0 days.
    val hasArch = ch != null && archiveAvailable(ch)
    // The same channel elsewhere in the lists (same guide id or name): the "sources" to switch to.
    val sources = if (ch == null || !r.live) emptyList() else liveAll.value.filter { o ->
        o.id == ch.id || (!ch.tvgId.isNullOrBlank() && o.tvgId == ch.tvgId) || o.title.equals(ch.title, ignoreCase = true)
    }
    val pauseTile = BarTile("pause", if (playing.value) "Pause" else "Lecture", { c -> PlayPauseIcon(playing)(c) }, playPause)
    val openTo = { p: Panel -> openPanel(lastPanel, focusSeek, panelParent, panel, p, Panel.NONE) }
    // Films and replays get pause, skip back, skip forward and, when there is one, previous and
    // next.
    if (!r.live) {
        val stepS = "${step / 1000L}"
        val back = SkipIconLambda(stepS, false)
        val fwd = SkipIconLambda(stepS, true)
        tiles += pauseTile
        tiles += BarTile("back", "Retour", back) { stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, -1) }
        tiles += BarTile("fwd", "Avance", fwd) { stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, 1) }
        if (archPrev != null || hasPrev) {
            tiles += BarTile("prev", "Précédent", { c -> PlayerIcon(PIcon.PrevEp, c) }, PlayPreviousAction(ch, archPrev, r.archive != null, hasPrev, epList,
                epIdx, ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId, scrubTarget, showCats,
                panel, panelParent, controls, seriesItem, player, miniBar, miniTick))
        }
        if (r.archive != null || hasNext) {
            tiles += BarTile("next", "Suivant", { c -> PlayerIcon(PIcon.NextEp, c) }, PlayNextAction(ch, archNext, r.archive != null, hasNext, epList,
                epIdx, ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId, scrubTarget, showCats,
                panel, panelParent, controls, zapSrc, liveTried, player, channelErrorCode, errCard, retries, pError, readyOnce,
                bannerTick, seriesItem, miniBar, miniTick))
        }
    }
    // Live channels and replays get tiles keyed by id; LiveBarOrder.arrange sets their order. A
    // replay already has the pause tile from above, since r.live is false for it and "pause" is
    // not added again here.
    if (r.live || r.archive != null) {
        val all = LinkedHashMap<String, BarTile>()
        all["channels"] = BarTile("channels", "Chaînes", null) { controls.value = false; focusedCh.value = curItem; showChannels.value = true }
        all["guide"] = BarTile("guide", "Guide", null) { controls.value = false; showGuide.value = true }
        if (r.live) all["pause"] = pauseTile
        if (r.archive != null) {
            all["live"] = BarTile("live", "Direct", { c -> Canvas(Modifier.size(26.dp)) { PlayerLiveSyntheticLambda2(c, size.width / 24f, 2)(this) } }, BackToLiveAction(ch, zapSrc, liveTried, ctx, player, cur, lastChId,
                channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, flash))
        }
        if (hasArch) {
            all["start"] = BarTile("start", "Depuis le début", { c -> PlayerIcon(PIcon.Startover, c) }, PlayCurrentProgramAction(ch, liveEpg,
                ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur, lastChId, scrubTarget, showCats, panel,
                panelParent, controls))
            all["archive"] = BarTile("archive", "Replay", { c -> PlayerIcon(PIcon.Catchup, c) }) { openTo(Panel.ARCHIVE) }
        }
        if (ch != null) {
            // The favourite key combines the playlist uid, the channel id and true; the star icon
            // shows only when it is a favourite.
            val fav = Library.isFav(ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(ch)), ch.id, true))
            all["fav"] = BarTile("fav", "Favori", if (fav) ({ c -> PlayerIcon(PIcon.StarOn, c) }) else null) { Library.toggleFav(ctx, ch) }
        }
        if (sources.size > 1) all["sources"] = BarTile("sources", "Sources", { c -> PlayerIcon(PIcon.Quality, c) }) { openTo(Panel.SOURCES) }
        all["tracks"] = BarTile("tracks", "Pistes", { c -> PlayerIcon(PIcon.AudioSubs, c) }) { openTo(Panel.TRACKS) }
        all["stats"] = BarTile("stats", "Infos", { c -> PlayerIcon(PIcon.Info, c) }) { techOn.value = !techOn.value; if (techOn.value) controls.value = false }
        all["recent"] = BarTile("recent", "Récents", { c -> PlayerIcon(PIcon.Recent, c) }) { openRecent(liveAll.value, cur, zapSrc, recentList, controls, showRecent) }
        // getValue throws if arrange returns an id that is not a key of all, so arrange must
        // return only ids it was given.
        for (id in LiveBarOrder.arrange(all.keys.toList())) tiles += all.getValue(id)
    } else tiles += BarTile("tracks", "Pistes", { c -> PlayerIcon(PIcon.AudioSubs, c) }) { openTo(Panel.TRACKS) }
    // The menu tile always comes last, for every kind of request.
    tiles += BarTile("menu", "Menu", { c -> PlayerIcon(PIcon.Settings, c) }) { openTo(Panel.MENU) }

    // Keys are checked in this order: back handling, the Menu key (live, with no overlay), channel
    // up and down (live, not a replay), then open lists, recent zapping, and finally the general
    // key handler.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { e ->
                if (backKeys(e)) {
                    true
                } else if (e.key == Key.Menu && e.type == KeyEventType.KeyDown && cur.value.live && !anyOverlay) {
                    openPanel(lastPanel, focusSeek, panelParent, panel, Panel.MENU, Panel.NONE)
                    true
                } else if (e.type == KeyEventType.KeyDown && (e.key == Key.ChannelUp || e.key == Key.ChannelDown) &&
                    cur.value.live && cur.value.archive == null
                ) {
                    // Channel keys of the remote zap from anywhere, lists included.
                    zap(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard,
                        retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick,
                        if (e.key == Key.ChannelUp) 1 else -1)
                    true
                } else if (showRecent.value || showChannels.value) {
                    // Returning false leaves the key to the focused recent list or channel list.
                    false
                } else if (cur.value.live && cur.value.archive == null && !anyOverlay && errCard.value == null && recentZap(e)) {
                    true
                } else keys(e)
            }
            .focusRequester(rootFocus)
            .focusable(),
    ) {
        AndroidView(
            factory = { c ->
                PlayerView(c).apply {
                    // The screen draws its own bar, so PlayerView's controller is off.
                    useController = false
                    // The last frame stays on screen while the player resets, for example between
                    // channels.
                    setKeepContentOnPlayerReset(true)
                    this.player = player
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { v -> ZAnimLambda(aspectIndex.intValue, 1)(v) },
        )
        // Touch: a tap shows or hides the controls, a double tap on a half skips back or on (films and
        // replays), a swipe up or down zaps (ZapAction); with the controls, the brightness and volume bars.
        if (touch) {
            // The pointerInput blocks are keyed on Unit and never rebuilt, so they read these
            // holders, which are refreshed on every composition.
            val half = remember { mutableStateOf<(Boolean) -> Unit>({}) }
            half.value = { right -> if (!cur.value.live) stepSeek(step, player, cur, scrubTarget, scrubStart, scrubStamp, lastStepT, controls, panel, miniBar, miniTick, if (right) 1 else -1) }
            val zapBy = ZapAction(curIdx, lastZapAt, zapSrc, zapDelay, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard,
                retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, interactAt)
            val zapNow = rememberUpdatedState(zapBy)
            Box(
                Modifier.fillMaxSize()
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = { controls.value = !controls.value }, onDoubleTap = { PlayerControlsPSeekBarLambda0(half, this, 1)(it) })
                    }
                    .pointerInput(Unit) {
                        // dy sums the vertical drag. A drag of more than 120 px zaps: upward
                        // (negative dy) moves +1 and downward moves -1. For example, a drag up of
                        // 150 px gives dy = -150 and zaps +1.
                        var dy = 0f
                        detectVerticalDragGestures(onDragStart = { dy = 0f }, onDragEnd = {
                            if (cur.value.live && cur.value.archive == null && abs(dy) > 120f) zapNow.value(if (dy < 0f) 1 else -1)
                        }) { _, d -> dy += d }
                    },
            )
            if (controls.value) {
                PlayerLevelBar(true, Modifier.align(Alignment.CenterStart), player) { interactAt.longValue = System.currentTimeMillis() }
                PlayerLevelBar(false, Modifier.align(Alignment.CenterEnd), player) { interactAt.longValue = System.currentTimeMillis() }
            }
        }
        if (AppSettings.clockOn) {
            // clockPos 1 to 3 choose the other corners; 0 or any other value puts the clock at top
            // end.
            PlayerClock(Modifier.align(when (AppSettings.clockPos) {
                1 -> Alignment.TopStart; 2 -> Alignment.BottomEnd; 3 -> Alignment.BottomStart; else -> Alignment.TopEnd
            }))
        }

        if (banner.value && r.live && !anyOverlay) {
            ChannelBanner(r, curIdx, Epg.current(liveEpg.value), Modifier.align(Alignment.BottomCenter))
        }
        if (digitBuf.value.isNotEmpty()) DigitBubble(digitBuf.value, Modifier.align(Alignment.TopEnd))
        if (miniBar.value && !r.live) {
            MiniSeekBar(player, cur, scrubTarget.longValue, pos.longValue, Modifier.align(Alignment.BottomCenter))
        }
        if (controls.value) {
            PlayerBar(
                req = r, pos = pos.longValue, dur = absDur(player, cur), modifier = Modifier.align(Alignment.BottomCenter),
                tiles = tiles, barEdit = barEdit, barMenu = barMenu,
                onSeek = if (r.live) null else ({ f -> seekAbs(player, liveAll.value, curItem, cur, pos, (absDur(player, cur) * f).toLong()) }),
            )
        }
        if (showNextCard.value && !controls.value) {
            // The label reads, for example, "S2E5 · <title>" for the episode after the current
            // one.
            epList.getOrNull(epIdx + 1)?.let { NextCard("S${it.season}E${it.num} · ${it.title}", Modifier.align(Alignment.BottomEnd)) }
        }
        if (showChannels.value) {
            ChannelListOverlay(
                list = chanList.value, playingId = r.itemId, focusId = focusedCh.value?.id ?: r.itemId,
                modifier = Modifier.align(Alignment.CenterStart),
                onPick = ItemSelectHandler(liveAll.value, cur, showChannels, chanList, liveTried, ctx, player, lastChId,
                    channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick),
            )
        }
        val guideFocus = remember { FocusRequester() }
        AnimatedVisibility(showGuide.value) {
            PlayerGuidePanel(guideFocus, ctx, scope, archTried, liveAll.value, liveTried, player, chanList, cur, showGuide,
                showChannels, archPending, flash, lastChId, scrubTarget, showCats, panel, panelParent, controls,
                channelErrorCode, errCard, retries, pError, readyOnce, bannerTick)
        }
        if (showRecent.value) {
            PlayerOverlay(recentFocus, liveAll.value, liveTried, ctx, player, showRecent, recentList, cur, controls, chanList,
                lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showRecent, showCats, showGuide, bannerTick)
        }
        when (panel.value) {
            Panel.NONE -> {}
            Panel.MENU -> SidePanel("Menu", Modifier.align(Alignment.CenterEnd), menuFocus) {
                PlayerScreenLambda72(ctx, liveTried, player, step, epList, seriesItem, cur, seriesExtra, seriesExtraFor, speedIndex,
                    aspectIndex, techOn, sleepIndex, lastChId, menuSel, menuFocus, lastPanel, focusSeek, panelParent, panel, controls,
                    zapSrc, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, bannerTick,
                ).MenuList()
            }
            Panel.STEP -> ChoicePanel("Sprungweite", STEP_OPTIONS.map { "$it s" }, STEP_OPTIONS.indexOf(AppSettings.seekStep),
                Modifier.align(Alignment.CenterEnd)) { i ->
                AppSettings.setPlayer(ctx, AppSettings.skipIntro, AppSettings.showInfo, STEP_OPTIONS[i])
                closePanel(panel, panelParent)
            }
            Panel.ASPECT -> ChoicePanel("Bildformat", General.ASPECT_NAMES, aspectIndex.intValue, Modifier.align(Alignment.CenterEnd)) { i ->
                aspectIndex.intValue = i
                closePanel(panel, panelParent)
            }
            Panel.BUFFER -> ChoicePanel("Puffer", PlayerEngine.BUFFERS.map { it.second },
                PlayerEngine.BUFFERS.indexOfFirst { it.first == AppSettings.bufferSize }, Modifier.align(Alignment.CenterEnd)) { i ->
                AppSettings.setBufferSize(ctx, PlayerEngine.BUFFERS[i].first)
                closePanel(panel, panelParent)
            }
            Panel.QUALITY -> {
                val alts = currentAlts(epList, seriesItem, cur, seriesExtra, seriesExtraFor)
                ChoicePanel("Videoqualität", alts.map { it.label }, alts.indexOfFirst { it.url == r.url }, Modifier.align(Alignment.CenterEnd)) { i ->
                    PlayerScreenLambda115(alts[i], ctx, player, cur, seriesExtra, archList, panel, panelParent)()
                }
            }
            Panel.SUBSTYLE -> SubStylePanel(ctx, Modifier.align(Alignment.CenterEnd))
            Panel.CLOCK -> ClockPanel(ctx, Modifier.align(Alignment.CenterEnd))
            Panel.TRACKS -> TracksPanel(player, Modifier.align(Alignment.CenterEnd)) { type, opt ->
                selectTrack(ctx, player, type, opt, if (type == C.TRACK_TYPE_AUDIO) audioPref else textPref)
                closePanel(panel, panelParent)
            }
            Panel.SLEEP -> SleepPanel(sleepAt.longValue, Modifier.align(Alignment.CenterEnd)) { minutes ->
                sleepIndex.intValue = SLEEP_MIN.indexOf(minutes).coerceAtLeast(0)
                sleepAt.longValue = if (minutes <= 0) 0L else System.currentTimeMillis() + minutes * 60_000L
                flash.value = Flash(null, if (minutes <= 0) "Minuterie désactivée" else "Arrêt dans $minutes min", false)
                closePanel(panel, panelParent)
            }
            Panel.SPEED -> SpeedPanel(player.playbackParameters.speed, Modifier.align(Alignment.CenterEnd)) { s ->
                speedIndex.intValue = SPEEDS.indexOf(s).coerceAtLeast(0)
                player.setPlaybackSpeed(s)
                closePanel(panel, panelParent)
            }
            // The focus requester is remembered inside this branch, so it exists only while the
            // sources panel is composed.
            Panel.SOURCES -> SidePanel("Sources", Modifier.align(Alignment.CenterEnd), remember { FocusRequester() }) {
                for (src in sources) {
                    PanelLine(src.title + " · " + src.group, src.id == r.itemId,
                        onClick = PanelCloseAndSwitch(src.id == r.itemId, liveAll.value, src, panel, panelParent, chanList, liveTried,
                            ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats,
                            showGuide, controls, bannerTick))
                }
            }
            Panel.ARCHIVE -> {
                val ch = curItem
                // Without a known channel there is no archive to show, so the panel closes itself.
                if (ch != null) {
                    ArchivePanel(ch, r.archive?.prog?.start, archList, Modifier.align(Alignment.CenterEnd),
                        onClose = { closePanel(panel, panelParent) },
                        onPick = PlayerArchiveClick(ctx, scope, showGuide, showChannels, archPending, flash, archTried, cur,
                            lastChId, scrubTarget, showCats, panel, panelParent, controls))
                } else panel.value = Panel.NONE
            }
            else -> panel.value = Panel.NONE
        }
        if (techOn.value) StatsOverlay(player, stats, r.url, Modifier.align(Alignment.TopStart))
        // An ask is shown only for the url still playing, so one left from an earlier source is
        // ignored.
        val ask = vodUnsupported.value?.takeIf { it.url == r.url }
        if (ask != null) {
            @Suppress("UNCHECKED_CAST")
            val choices = ask.choices as List<AltChoice>
            Box(Modifier.align(Alignment.Center)) {
                // Urls and names are passed as two parallel lists; a pick is matched back to its
                // choice by url before playAlt runs.
                ArchiveUnsupportedContent(ask.msg.orEmpty(), ArrayList(choices.map { it.v.url }), ArrayList(choices.map { it.name }),
                    !vodSearching.value, { url ->
                        choices.firstOrNull { it.v.url == url }?.let { c -> errCard.value = null; playAlt(ctx, player, cur, vodUnsupported, rootFocus, c) }
                    }, { vodUnsupported.value = null })
            }
        } else if (vodSearching.value) {
            FlashText("Recherche d'une autre version…", Modifier.align(Alignment.Center))
        } else errCard.value?.let { card ->
            if (panel.value == Panel.NONE && !showChannels.value) {
                ErrorCard(
                    card = card, code = channelErrorCode.value ?: pError.value, modifier = Modifier.align(Alignment.Center),
                    onRetry = { errCard.value = null; retries.intValue = 0; retryTick.intValue++ },
                    onChannels = if (card.canSwitch && r.live) ({ showChannels.value = true }) else null,
                    onClose = onClose,
                )
            }
        }
        // A format message is shown only while its url is still the one playing.
        unsupported.value?.takeIf { it.first == r.url }?.let { (_, msg) ->
            FlashText(msg, Modifier.align(Alignment.Center))
        }
        flash.value?.let { FlashText(it.text, Modifier.align(Alignment.TopCenter)) }
        (msg.value ?: notice.value)?.let { FlashText(it, Modifier.align(Alignment.BottomCenter)) }
        if (archPending.value) FlashText("Archive…", Modifier.align(Alignment.TopCenter))
    }
}

/** Whether [ch] has a catch-up archive (CatchupLogic info from the playlist). */
internal fun archiveAvailable(ch: Item): Boolean = ch.kind == Kind.LIVE && (Catchup.of(ch)?.days ?: 0) > 0

/** Network state for the error cards: any connected network with internet. */
internal fun isOnline(ctx: Context): Boolean {
    // Without a ConnectivityManager the device counts as online; without an active network or its
    // capabilities, as offline.
    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
    val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * Playback error: HTTP status from the cause chain, then the error card (handlePlayerError). A
 * live channel gets no card from it: it is tried again up to three times (2, 4, 6 s), then shows
 * the DEAD card, from which OK opens the channel list.
 */
internal suspend fun onPlayError(
    e: PlaybackException, ctx: Context, player: ExoPlayer, cur: MutableState<PlayReq>,
    errCard: MutableState<PlayError.Card?>, channelErrorCode: MutableState<String?>,
    unsupported: MutableState<Pair<String, String>?>, retries: androidx.compose.runtime.MutableIntState,
    pError: MutableState<String?>, retryTick: androidx.compose.runtime.MutableIntState,
) {
    val url = cur.value.url
    // Walks the cause chain to the first HTTP response-code exception; 0 means no HTTP status was
    // found.
    val status = generateSequence<Throwable>(e) { it.cause }
        .filterIsInstance<HttpDataSource.InvalidResponseCodeException>().firstOrNull()?.responseCode ?: 0
    // Media3 groups its error codes by range: 2xxx are input/output errors and 4xxx are decoder
    // errors.
    val network = e.errorCode in 2000..2999
    val decoder = e.errorCode in 4000..4999
    pError.value = e.errorCodeName
    Diag.event("LECTEUR", "Erreur de lecture · ${e.errorCodeName}" + (if (status > 0) " · HTTP $status" else ""), null)
    handlePlayerError(status, url, isOnline(ctx), e, decoder, network, cur.value.live,
        "Le flux ne peut pas être lu (${e.errorCodeName}).", ctx, cur, errCard, channelErrorCode, unsupported)
    val now = cur.value
    // Stops here when the request changed meanwhile, when it is not a plain live channel, or when
    // handlePlayerError already set a card or a format message.
    if (now.url != url || !now.live || now.archive != null || errCard.value != null || unsupported.value != null) return
    // At most three automatic retries, waiting 2,000 × count ms: 2 s, 4 s, then 6 s. The reload is
    // triggered only if the same url is still playing after the wait.
    if (retries.intValue < 3 && !PlayError.noAutoRetry(status)) {
        retries.intValue++
        delay(2000L * retries.intValue)
        if (cur.value.url == url) retryTick.intValue++
    } else {
        // After the third retry, or for a status that allows no auto-retry, the player stops and
        // the card replaces the picture.
        player.stop()
        errCard.value = PlayError.Card(
            PlayError.Kind.DEAD, "Sender nicht verfügbar",
            "Dieser Sender sendet gerade nicht. Wähle einen anderen Sender.", 0, true,
        )
    }
}

/**
 * Further names for the listener, release effect and network callback classes.
 */
typealias PlayerListener = PlayerScreenListener
typealias PlayerScreenDisposable = PlayerReleaseEffect
typealias PlayerNetworkCallback = ReconnectCallback

/**
 * Listener of the player screen (added by PlayerScreenEffect): a stream that plays clears the retry
 * state, the watchdog message and the error card; a film that ends saves its progress and goes on
 * ([onEnded]); an error shows its card or retries the live channel (onPlayError), and a film that
 * cannot be decoded looks for another version (vodNotPlayable).
 */
class PlayerScreenListener(
    private val player: ExoPlayer,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val cur: MutableState<PlayReq>,
    private val retries: MutableIntState,
    private val readyOnce: MutableState<Boolean>,
    private val msg: MutableState<String?>,
    private val channelErrorCode: MutableState<String?>,
    private val pError: MutableState<String?>,
    private val errCard: MutableState<PlayError.Card?>,
    private val unsupported: MutableState<Pair<String, String>?>,
    private val retryTick: MutableIntState,
    private val vodUnsupported: MutableState<VodAsk?>,
    private val vodSearching: MutableState<Boolean>,
    private val seriesItem: Item,
    private val epList: List<Episode>,
    private val seriesExtra: MutableState<List<Pair<Item, Variant>>>,
    private val seriesExtraFor: MutableState<String>,
    private val rootFocus: FocusRequester,
    private val onEnded: State<() -> Unit>,
) : Player.Listener {
    /**
     * The first READY clears everything an earlier failure left: the retry count, the codes, the
     * watchdog message and the card.
     */
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) {
            readyOnce.value = true
            retries.intValue = 0
            channelErrorCode.value = null
            msg.value = null
            errCard.value = null
        }
        // Only films, episodes and replays save progress and go on; live streams never reach this
        // branch.
        if (state == Player.STATE_ENDED && !cur.value.live) {
            saveProgress(player, seriesItem, ctx, epList, cur)
            onEnded.value()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // onPlayError suspends (its retry delays), so it runs in the screen's scope; leaving the
        // screen cancels a pending retry.
        scope.launch {
            onPlayError(error, ctx, player, cur, errCard, channelErrorCode, unsupported, retries, pError, retryTick)
            // A film or episode that cannot be decoded: other versions are looked for first.
            val req = cur.value
            // Looks for other versions only for films and episodes whose card is of kind FORMAT,
            // after onPlayError has set that card.
            if (!req.live && req.archive == null && errCard.value?.kind == PlayError.Kind.FORMAT) {
                vodNotPlayable(ctx, player, scope, vodUnsupported, cur, epList, seriesItem, seriesExtra, seriesExtraFor,
                    rootFocus, vodSearching, errCard.value?.body)
            }
        }
    }
}

/** Network back (ReconnectCallback): a stream stopped by an error loads again, live at its live edge. */
class RetryRunnable(
    private val player: ExoPlayer,
    private val retries: MutableIntState,
    private val msg: MutableState<String?>,
    private val cur: MutableState<PlayReq>,
) : Runnable {
    override fun run() {
        // A player with no error ignores the network's return, so playback that is running is not
        // restarted.
        if (player.playerError == null) return
        retries.intValue = 0
        msg.value = null
        // The flag asks for the live edge only for a live channel that is not a replay.
        playbackTask(cur.value.live && cur.value.archive == null, player).run()
    }
}

/**
 * Auto-FPS (AppSettings.autoFps): a video format with a known frame rate switches the display to
 * the mode of the same size whose refresh rate is its lowest whole multiple; PlayerReleaseEffect
 * puts the default mode back.
 */
class AfrListener(private val ctx: Context) : AnalyticsListener {
    /**
     * Example: for 25 fps with 50 Hz and 60 Hz modes of the current size, 50/25 = 2.0 passes and
     * 60/25 = 2.4 is rejected, so 50 Hz is chosen. A 24 fps film on a 24 Hz mode gives a ratio of
     * 1 and qualifies.
     */
    override fun onVideoInputFormatChanged(t: AnalyticsListener.EventTime, f: Format, d: DecoderReuseEvaluation?) {
        val fps = f.frameRate
        val activity = ctx as? Activity ?: return
        // Afr.applied holds the last frame rate handled, so repeated format changes at the same
        // rate do nothing.
        if (!AppSettings.autoFps || fps <= 0f || Afr.applied == fps) return
        // The view's display is null while it is not attached, and then nothing changes.
        val display = activity.window.decorView.display ?: return
        val now = display.mode
        // Only modes with the current physical size whose rate is within 0.01 of a whole multiple
        // (at least 1×) of the frame rate qualify; the lowest such rate wins, and no match leaves
        // the display as it is.
        val best = display.supportedModes.filter { m ->
            val n = m.refreshRate / fps
            m.physicalWidth == now.physicalWidth && m.physicalHeight == now.physicalHeight &&
                n >= 0.99f && abs(n - n.roundToInt()) < 0.01f
        }.minByOrNull { it.refreshRate } ?: return
        Afr.applied = fps
        val attributes = activity.window.attributes
        // The frame rate is recorded even when the best mode is already preferred, and the window
        // attributes are written back only when the mode id differs.
        if (attributes.preferredDisplayModeId == best.modeId) return
        attributes.preferredDisplayModeId = best.modeId
        activity.window.attributes = attributes
        Diag.event("LECTEUR", "Auto-FPS · $fps i/s · écran ${best.refreshRate} Hz", null)
    }
}
