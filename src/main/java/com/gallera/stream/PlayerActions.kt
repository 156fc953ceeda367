package com.gallera.stream

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

// Actions of the player screen (PlayerScreen): zapping, seeking, archive, progress and tracks.
// They work on the screen's state holders, which are handed in by the caller.

/** Sous-panneaux du lecteur ; NONE = aucun panneau ouvert. */
enum class Panel { NONE, MENU, TRACKS, SUBSTYLE, ASPECT, STEP, SPEED, SOURCES, SLEEP, QUALITY, EPISODES, CLOCK, BUFFER, ARCHIVE }

/** Opens [target] as a sub-panel of [parent] (Back returns there). */
fun openPanel(
    lastPanel: MutableState<Panel>, focusSeek: MutableState<Boolean>, panelParent: MutableState<Panel>,
    panel: MutableState<Panel>, target: Panel, parent: Panel,
) {
    lastPanel.value = target
    focusSeek.value = false
    panelParent.value = parent
    panel.value = target
}

/** Closes the open panel: back to its parent panel, or none. */
fun closePanel(panel: MutableState<Panel>, panelParent: MutableState<Panel>) {
    val parent = panelParent.value
    panelParent.value = Panel.NONE
    panel.value = if (parent != panel.value) parent else Panel.NONE
}

/** Digit of a number key (top row or pad), else -1. */
fun digitOf(key: Key): Int = when (key) {
    Key.Zero, Key.NumPad0 -> 0
    Key.One, Key.NumPad1 -> 1
    Key.Two, Key.NumPad2 -> 2
    Key.Three, Key.NumPad3 -> 3
    Key.Four, Key.NumPad4 -> 4
    Key.Five, Key.NumPad5 -> 5
    Key.Six, Key.NumPad6 -> 6
    Key.Seven, Key.NumPad7 -> 7
    Key.Eight, Key.NumPad8 -> 8
    Key.Nine, Key.NumPad9 -> 9
    else -> -1
}

/** The zapping list: the list the live screen was opened with, else every live channel. */
@Suppress("UNCHECKED_CAST")
internal fun zapList(): List<Item> {
    val l = (ZapContext.list as? List<Item>).orEmpty()
    return l.ifEmpty { PlaylistStore.channels.filter { it.kind == Kind.LIVE } }
}

/**
 * Switches live playback to [ch]: clears the error state of the previous channel, remembers the
 * previous channel for the "0" key, stores last_ch and the history, closes the lists and shows
 * the banner. The player itself follows cur (PlayerScreen).
 */
internal fun playChannel(
    ch: Item, zapSrc: MutableState<Job?>?, liveTried: HashSet<String>, ctx: Context, player: ExoPlayer,
    cur: MutableState<PlayReq>, lastChId: MutableState<String?>, channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>, retries: MutableIntState, pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>, showChannels: MutableState<Boolean>, showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>, controls: MutableState<Boolean>, bannerTick: MutableIntState,
) {
    // A pending source start (archive, digits) belongs to the channel being left.
    zapSrc?.value?.cancel()
    zapSrc?.value = null
    val prev = cur.value
    if (prev.itemId != ch.id || prev.archive != null) {
        if (prev.live || prev.archive != null) lastChId.value = prev.itemId
    }
    liveTried.clear()
    channelErrorCode.value = null
    errCard.value = null
    retries.intValue = 0
    pError.value = null
    readyOnce.value = false
    showChannels.value = false
    showCats.value = false
    showGuide.value = false
    controls.value = false
    // The old picture stops at once; the new source is set by the screen.
    player.stop()
    cur.value = PlayReq(ch.title, ch.url, ch.id, true, 0L, pl = ch.pl, gen = prev.gen + 1)
    ctx.applicationContext.getSharedPreferences("gallera_live", 0).edit().putString("last_ch", ch.id).apply()
    runCatching { History.add(ctx, ch) }
    bannerTick.intValue++
}

/**
 * Switches live playback to [item] with [pool] as the zapping list from now on (the list it was
 * picked from, or its group): the channel list shows it ([currentList]) and the channel keys move
 * through it.
 */
internal fun switchTo(
    liveTried: HashSet<String>, ctx: Context, player: ExoPlayer, cur: MutableState<PlayReq>,
    lastChId: MutableState<String?>, channelErrorCode: MutableState<String?>, errCard: MutableState<PlayError.Card?>,
    retries: MutableIntState, pError: MutableState<String?>, readyOnce: MutableState<Boolean>,
    currentList: MutableState<List<Item>>, showChannels: MutableState<Boolean>, showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>, controls: MutableState<Boolean>, bannerTick: MutableIntState, item: Item, pool: List<Item>,
) {
    currentList.value = pool
    ZapContext.list = pool
    playChannel(item, null, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries, pError, readyOnce,
        showChannels, showCats, showGuide, controls, bannerTick)
}

/**
 * Zaps [dir] channels (+1 up, -1 down) from [curIdx] in the zapping list, wrapping round. Two zaps
 * within 600 ms mark fast zapping (zapDelay): the screen then waits a little before it opens the
 * source, so only the channel the user stops on is loaded.
 */
fun zap(
    curIdx: Int, lastZapAt: LongArray, zapSrc: MutableState<Job?>, zapDelay: MutableState<Boolean>,
    liveTried: HashSet<String>, ctx: Context, player: ExoPlayer, cur: MutableState<PlayReq>,
    lastChId: MutableState<String?>, channelErrorCode: MutableState<String?>, errCard: MutableState<PlayError.Card?>,
    retries: MutableIntState, pError: MutableState<String?>, readyOnce: MutableState<Boolean>,
    showChannels: MutableState<Boolean>, showCats: MutableState<Boolean>, showGuide: MutableState<Boolean>,
    controls: MutableState<Boolean>, bannerTick: MutableIntState, dir: Int,
) {
    val list = zapList()
    if (list.isEmpty()) return
    val now = System.currentTimeMillis()
    zapDelay.value = now - lastZapAt[0] < 600L
    lastZapAt[0] = now
    // An unknown current index starts from the top of the list.
    val from = if (curIdx in list.indices) curIdx else if (dir > 0) -1 else 0
    val next = list[Math.floorMod(from + dir, list.size)]
    playChannel(next, zapSrc, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries,
        pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick)
}

/** Key "0": back to the channel played before this one. */
fun lastChannel(
    zapSrc: MutableState<Job?>, lastChId: MutableState<String?>, liveTried: HashSet<String>, context: Context,
    player: ExoPlayer, cur: MutableState<PlayReq>, channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>, retries: MutableIntState, pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>, showChannels: MutableState<Boolean>, showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>, controlsShow: MutableState<Boolean>, bannerTick: MutableIntState,
) {
    val id = lastChId.value ?: return
    val ch = zapList().firstOrNull { it.id == id } ?: PlaylistStore.channels.firstOrNull { it.id == id } ?: return
    playChannel(ch, zapSrc, liveTried, context, player, cur, lastChId, channelErrorCode, errCard, retries,
        pError, readyOnce, showChannels, showCats, showGuide, controlsShow, bannerTick)
}

/** Plays channel number digitBuf (1-based in the zapping list) and clears the buffer. */
fun commitDigits(
    digitBuf: MutableState<String>, zapSrc: MutableState<Job?>, liveTried: HashSet<String>, context: Context,
    player: ExoPlayer, cur: MutableState<PlayReq>, lastChId: MutableState<String?>,
    channelErrorCode: MutableState<String?>, errCard: MutableState<PlayError.Card?>, retries: MutableIntState,
    pError: MutableState<String?>, readyOnce: MutableState<Boolean>, showChannels: MutableState<Boolean>,
    showCats: MutableState<Boolean>, showGuide: MutableState<Boolean>, controlsShow: MutableState<Boolean>,
    bannerTick: MutableIntState, flash: MutableState<Flash?>,
) {
    val n = digitBuf.value.toIntOrNull()
    digitBuf.value = ""
    if (n == null) return
    val list = zapList()
    val ch = list.getOrNull(n - 1)
    if (ch == null) {
        flash.value = Flash(null, J.tr("Kanal") + " $n ?", false)
        return
    }
    playChannel(ch, zapSrc, liveTried, context, player, cur, lastChId, channelErrorCode, errCard, retries,
        pError, readyOnce, showChannels, showCats, showGuide, controlsShow, bannerTick)
}

/** Leaves an archived programme: the channel plays live again. */
fun backToLive(
    curItem: Item?, zapSrc: MutableState<Job?>, liveTried: HashSet<String>, ctx: Context, player: ExoPlayer,
    cur: MutableState<PlayReq>, lastChId: MutableState<String?>, channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>, retries: MutableIntState, pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>, showChannels: MutableState<Boolean>, showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>, controls: MutableState<Boolean>, bannerTick: MutableIntState,
    flash: MutableState<Flash?>,
) {
    val ch = curItem ?: return
    playChannel(ch, zapSrc, liveTried, ctx, player, cur, lastChId, channelErrorCode, errCard, retries,
        pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick)
    flash.value = Flash(null, "Direct", false)
}

/** Pause asked by the user (not by the player): remembered so a focus change does not resume. */
fun userPause(player: ExoPlayer, cur: MutableState<PlayReq>, userPaused: MutableState<Boolean>) {
    player.pause()
    userPaused.value = true
    if (!cur.value.live) Diag.event("LECTEUR", "Pause · ${fmtTime(player.currentPosition)}", null)
}

/** Duration of the playing programme (ms): an archive's programme length, else the player's. */
fun absDur(player: Player, cur: State<PlayReq>): Long {
    val a = cur.value.archive
    if (a != null) return (a.prog.end - a.prog.start).coerceAtLeast(0L) * 1000L
    val d = player.duration
    return if (d == C.TIME_UNSET || d < 0L) 0L else d
}

/** Seeks to [target] ms of the programme and updates the shown position. */
fun seekAbs(player: ExoPlayer, liveAll: List<Item>, curItem: Item?, cur: MutableState<PlayReq>, pos: MutableLongState, target: Long) {
    val dur = absDur(player, cur)
    val t = if (dur > 0L) target.coerceIn(0L, dur) else target.coerceAtLeast(0L)
    player.seekTo(t)
    pos.longValue = t
}

/** One seek step of [step] ms in direction [dir]; the mini bar shows the new position. */
fun stepSeek(
    step: Long, player: ExoPlayer, cur: MutableState<PlayReq>, scrubTarget: MutableLongState,
    scrubStart: MutableLongState, scrubStamp: MutableLongState, lastStepT: MutableLongState,
    controls: MutableState<Boolean>, panel: MutableState<Panel>, miniBar: MutableState<Boolean>,
    miniTick: MutableIntState, dir: Int,
) {
    val dur = absDur(player, cur)
    val from = player.currentPosition
    val to = (from + dir * step).let { if (dur > 0L) it.coerceIn(0L, dur) else it.coerceAtLeast(0L) }
    player.seekTo(to)
    scrubStart.longValue = from
    scrubStamp.longValue = System.currentTimeMillis()
    lastStepT.longValue = System.currentTimeMillis()
    if (!controls.value && panel.value == Panel.NONE) {
        miniBar.value = true
        miniTick.intValue++
    }
}

/**
 * Held Left/Right: the target moves without seeking (playback pauses) and speeds up the longer
 * the key is held (×1, ×3, ×6, ×12 after 0, 2, 4, 7 s). OK, or the screen after a short rest,
 * seeks to it.
 */
fun repeatSeek(
    step: Long, lastRepeatT: MutableLongState, holdStartT: MutableLongState, turbo: MutableIntState,
    lastStepT: MutableLongState, player: ExoPlayer, cur: MutableState<PlayReq>, scrubTarget: MutableLongState,
    scrubStart: MutableLongState, scrubStamp: MutableLongState, controls: MutableState<Boolean>,
    panel: MutableState<Panel>, miniBar: MutableState<Boolean>, miniTick: MutableIntState, dir: Int,
) {
    val now = System.currentTimeMillis()
    // A gap of more than 500 ms between repeats starts a new hold.
    if (now - lastRepeatT.longValue > 500L) holdStartT.longValue = now
    lastRepeatT.longValue = now
    val held = now - holdStartT.longValue
    turbo.intValue = when { held >= 7000L -> 3; held >= 4000L -> 2; held >= 2000L -> 1; else -> 0 }
    val mult = intArrayOf(1, 3, 6, 12)[turbo.intValue]
    if (scrubTarget.longValue < 0L) {
        scrubTarget.longValue = player.currentPosition
        scrubStart.longValue = player.currentPosition
    }
    val dur = absDur(player, cur)
    val to = scrubTarget.longValue + dir * step * mult
    scrubTarget.longValue = if (dur > 0L) to.coerceIn(0L, dur) else to.coerceAtLeast(0L)
    scrubStamp.longValue = now
    lastStepT.longValue = now
    if (player.isPlaying) player.pause()
    if (!controls.value && panel.value == Panel.NONE) {
        miniBar.value = true
        miniTick.intValue++
    }
}

/** Plays episode [ep] of [seriesItem] from the start. */
fun playEpisode(
    seriesItem: Item, ctx: Context, player: ExoPlayer, epList: List<Episode>, cur: MutableState<PlayReq>,
    scrubTarget: MutableLongState, miniBar: MutableState<Boolean>, miniTick: MutableIntState, ep: Episode,
) {
    saveProgress(player, seriesItem, ctx, epList, cur)
    scrubTarget.longValue = -1L
    miniBar.value = false
    val title = seriesItem.title + " S" + ep.season + "E" + ep.num
    cur.value = cur.value.copy(
        title = title, url = ep.url, startMs = 0L, season = ep.season, episode = ep.num,
        alts = ep.variants, archive = null, gen = cur.value.gen + 1,
    )
    miniTick.intValue++
}

/** Skips the intro/outro segment [seg]: past its end, or to the next episode when it ends the file. */
fun skipSeg(
    epIdx: Int, ctx: Context, segVisible: MutableState<Boolean>, controls: MutableState<Boolean>,
    cur: MutableState<PlayReq>, miniBar: MutableState<Boolean>, miniTick: MutableIntState,
    scrubTarget: MutableLongState, rootFocus: FocusRequester, player: ExoPlayer, seriesItem: Item, seg: Seg,
    epList: List<Episode>, hasNext: Boolean,
) {
    segVisible.value = false
    controls.value = false
    val dur = absDur(player, cur)
    // An outro that runs to (nearly) the end goes on with the next episode.
    if (hasNext && dur > 0L && seg.end >= dur - 5_000L) {
        playEpisode(seriesItem, ctx, player, epList, cur, scrubTarget, miniBar, miniTick, epList[epIdx + 1])
    } else {
        player.seekTo(seg.end)
        player.play()
    }
    runCatching { rootFocus.requestFocus() }
}

/**
 * Saves the resume point of the playing film or episode (WatchStore). Live channels and
 * archives keep none; a position past 95 % marks the title as seen.
 */
fun saveProgress(player: Player, seriesItem: Item, ctx: Context, epList: List<*>, cur: State<PlayReq>) {
    val req = cur.value
    if (req.live || req.archive != null) return
    val pos = player.currentPosition
    val dur = player.duration
    if (dur == C.TIME_UNSET || dur <= 0L || pos < 10_000L) return
    val done = pos >= dur * 95 / 100
    // Unter dem Schlüssel, den WatchStore.find liest (uid@id), Position und Dauer in ms.
    val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(if (req.pl < 0) PlaylistStore.active else req.pl), req.itemId, false)
    val entry = Entry(key, req.title, req.url, pos, dur, System.currentTimeMillis(),
        req.season, req.episode, done && epList.isNotEmpty())
    WatchStore.entries.removeAll { it.itemId == key && it.season == req.season && it.ep == req.episode }
    WatchStore.entries.add(0, entry)
    WatchStore.persist(ctx)
}

/** Opens the recent channels row (Down on the live picture). */
fun openRecent(
    liveAll: List<Item>, cur: State<PlayReq>, zapSrc: MutableState<Job?>, recentList: MutableState<List<Item>>,
    controls: MutableState<Boolean>, showRecent: MutableState<Boolean>,
) {
    recentList.value = recentChannels(liveAll, cur.value.itemId)
    controls.value = false
    showRecent.value = recentList.value.isNotEmpty()
}

/** The channels of the watch history, newest first, without the playing one (at most 12). */
internal fun recentChannels(liveAll: List<Item>, playingId: String): List<Item> {
    val byId = liveAll.associateBy { it.id }
    // History keys may carry a playlist prefix before the channel id.
    return History.ids.asSequence()
        .mapNotNull { k -> byId[k] ?: byId[k.substringAfterLast(':')] ?: byId[k.substringAfterLast('|')] }
        .filter { it.id != playingId }
        .distinctBy { it.id }
        .take(12)
        .toList()
}

/**
 * Applies the remembered audio and subtitle languages to the player: [audioPref] is the preferred
 * audio language, [textPref] the subtitle language or "off". Unset states are read from the
 * stored track prefs first.
 */
fun applyTrackPrefs(ctx: Context, player: ExoPlayer, audioPref: MutableState<String?>, textPref: MutableState<String?>) {
    val p = ctx.getSharedPreferences("gallera_tracks", Context.MODE_PRIVATE)
    if (audioPref.value == null) audioPref.value = p.getString("audio_lang", null)
    if (textPref.value == null) textPref.value = p.getString("sub_lang", null)
    val audio = audioPref.value
    val subs = textPref.value
    val b = player.trackSelectionParameters.buildUpon()
    if (!audio.isNullOrEmpty()) b.setPreferredAudioLanguage(audio)
    if (subs.isNullOrEmpty() || subs == "off") {
        b.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
    } else {
        b.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(subs)
    }
    player.trackSelectionParameters = b.build()
}

/**
 * Picks track [opt] of [type] (audio or text), or turns the type off when [opt] is null; the
 * choice's language is remembered in [pref] and the stored track prefs.
 */
fun selectTrack(ctx: Context, player: ExoPlayer, type: Int, opt: TrackOpt?, pref: MutableState<String?>) {
    val b = player.trackSelectionParameters.buildUpon()
    val p = ctx.getSharedPreferences("gallera_tracks", Context.MODE_PRIVATE).edit()
    val key = if (type == C.TRACK_TYPE_AUDIO) "audio_lang" else "sub_lang"
    if (opt == null) {
        b.setTrackTypeDisabled(type, true)
        pref.value = "off"
        p.putString(key, "off")
    } else {
        b.setTrackTypeDisabled(type, false)
            .setOverrideForType(TrackSelectionOverride(opt.group.mediaTrackGroup, opt.idx))
        val f = opt.group.getTrackFormat(opt.idx)
        TrackLogic.guess(f.language, f.label)?.let { pref.value = it; p.putString(key, it) }
    }
    player.trackSelectionParameters = b.build()
    p.apply()
}

/** Plays another version [choice] of the title that could not be played. */
fun playAlt(
    ctx: Context, player: ExoPlayer, cur: MutableState<PlayReq>, vodUnsupported: MutableState<VodAsk?>,
    rootFocus: FocusRequester, choice: AltChoice,
) {
    vodUnsupported.value = null
    player.stop()
    cur.value = cur.value.copy(url = choice.v.url, note = choice.memo, askAlt = null, gen = cur.value.gen + 1)
    Diag.event("LECTEUR", "Autre version : ${choice.name}", null)
    runCatching { rootFocus.requestFocus() }
}

/** Hands the stream to another player app; false when none is installed. */
fun openExternal(ctx: Context, url: String, title: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
        .putExtra("title", title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        ctx.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: Exception) {
        Toast.makeText(ctx, J.tr("Kein externer Player gefunden"), Toast.LENGTH_SHORT).show()
        false
    }
}

/**
 * Catch-up URL of programme [e] of channel [ch] (CatchupLogic: timeshift, utc or flussonic, as the
 * playlist says) in the server's time zone (Catchup.tz), or null when the channel has no archive or the
 * programme is out of its depth.
 */
internal fun archiveUrl(ch: Item, e: EpgEntry): String? {
    val info = Catchup.of(ch) ?: return null
    val nowSec = System.currentTimeMillis() / 1000L
    if (!CatchupLogic.canPlay(info, e.start, e.end, nowSec)) return null
    return CatchupLogic.url(info, ch.url, e.start, e.end, nowSec, Catchup.tz(ch))
}

/**
 * Starts programme [e] of channel [ch] from the archive: closes the lists and panels and plays
 * the catch-up URL (archive playback seeks like a film). Without a URL a message says so.
 */
internal fun startArchive(
    archTried: HashSet<String>, flash: MutableState<Flash?>, cur: MutableState<PlayReq>,
    lastChId: MutableState<String?>, scrubTarget: MutableLongState, showGuide: MutableState<Boolean>,
    showChannels: MutableState<Boolean>, archPending: MutableState<Boolean>, showCats: MutableState<Boolean>,
    panel: MutableState<Panel>, panelParent: MutableState<Panel>, controls: MutableState<Boolean>,
    ch: Item, e: EpgEntry,
) {
    val url = archiveUrl(ch, e)
    if (url == null) {
        flash.value = Flash(null, J.tr("Keine Aufzeichnung für diese Sendung"), false)
        return
    }
    archTried.add(url)
    if (cur.value.live && cur.value.archive == null) lastChId.value = cur.value.itemId
    scrubTarget.longValue = -1L
    showGuide.value = false
    showChannels.value = false
    showCats.value = false
    panel.value = Panel.NONE
    panelParent.value = Panel.NONE
    controls.value = false
    cur.value = PlayReq(
        title = ch.title + " · " + e.title, url = url, itemId = ch.id, live = false, startMs = 0L,
        archive = ArchiveRef(ch.id, ch.title, e, 0L), pl = ch.pl, gen = cur.value.gen + 1,
    )
    Diag.event("LECTEUR", "Archive · ${ch.title} · ${e.title}", null)
}

/** Archive start from a key or a list: provider details first (ProviderInfo), then the programme. */
fun playArchive(
    ctx: Context, scope: CoroutineScope, showGuide: MutableState<Boolean>, showChannels: MutableState<Boolean>,
    archPending: MutableState<Boolean>, flash: MutableState<Flash?>, archTried: HashSet<String>,
    cur: MutableState<PlayReq>, lastChId: MutableState<String?>, scrubTarget: MutableLongState,
    showCats: MutableState<Boolean>, panel: MutableState<Panel>, panelParent: MutableState<Panel>,
    controls: MutableState<Boolean>, ch: Item, e: EpgEntry, keepControls: Boolean,
) {
    archPending.value = true
    scope.launch {
        playArchive(ch, e, keepControls, ctx, archTried, flash, cur, lastChId, scrubTarget, showGuide,
            showChannels, archPending, showCats, panel, panelParent, controls)
        if (keepControls) controls.value = true
    }
}

/**
 * How long (ms) buffering may last before the watchdog (PlayerTick) counts the stream as stuck: a
 * live channel 6 s, 8 s while it never showed a picture, films and replays 12 s; each retry already
 * made adds 4 s, so the next step has its own, longer delay.
 */
internal fun stuckMs(wdTries: Ref.IntRef, cur: State<PlayReq>, readyOnce: State<Boolean>): Long {
    val base = if (!cur.value.live || cur.value.archive != null) 12_000L else if (readyOnce.value) 6_000L else 8_000L
    return base + wdTries.element * 4_000L
}

/**
 * A replay stuck with the network up (PlayerTick): the same programme from another channel of the
 * list with the same guide id or name and a catch-up of its own, whose URL was not tried yet. False
 * when there is none.
 */
internal fun archiveFallback(
    archTried: HashSet<String>, liveAll: List<Item>, cur: MutableState<PlayReq>,
    notice: MutableState<String?>, noticeWarn: MutableState<Boolean>,
): Boolean {
    val req = cur.value
    val a = req.archive ?: return false
    val tvg = liveAll.firstOrNull { it.id == a.chId }?.tvgId?.takeIf { it.isNotBlank() }
    for (ch in liveAll) {
        if (ch.id == a.chId || (ch.tvgId != tvg || tvg == null) && !ch.title.equals(a.chTitle, ignoreCase = true)) continue
        val url = archiveUrl(ch, a.prog) ?: continue
        if (!archTried.add(url)) continue
        cur.value = req.copy(title = ch.title + " · " + a.prog.title, url = url, itemId = ch.id,
            archive = a.copy(chId = ch.id, chTitle = ch.title), pl = ch.pl, gen = req.gen + 1)
        notice.value = "Replay über ${ch.title}"
        noticeWarn.value = true
        Diag.event("LECTEUR", "Archive bloquée · autre source : ${ch.title}", null)
        return true
    }
    return false
}

/**
 * A film or episode this device cannot play ([msg] says why): other versions are looked for
 * (vodNotPlayableSearch), with the episode's own versions and the series' other entries for it
 * ([seriesExtra]) as the choices at hand. Runs once per stream.
 */
internal fun vodNotPlayable(
    ctx: Context, player: ExoPlayer, vodScope: CoroutineScope, vodUnsupported: MutableState<VodAsk?>,
    cur: MutableState<PlayReq>, epList: List<Episode>, seriesItem: Item,
    seriesExtra: MutableState<List<Pair<Item, Variant>>>, seriesExtraFor: MutableState<String>,
    rootFocus: FocusRequester, vodSearching: MutableState<Boolean>, msg: String?,
) {
    if (vodSearching.value) return
    val req = cur.value
    val versions = epList.firstOrNull { it.season == req.season && it.num == req.episode }?.variants ?: req.alts
    val extra = if (seriesExtraFor.value == "${req.itemId}|${req.season}|${req.episode}") seriesExtra.value else emptyList()
    val own = versions.filter { it.url != req.url }.map { AltChoice(it, it.label, null) } +
        extra.filter { it.second.url != req.url }
            .map { (ch, v) -> AltChoice(v, MovieMatch.cleanTitle(ch.title) + " • " + v.label, "series:" + ch.id) }
    vodSearching.value = true
    vodScope.launch {
        vodNotPlayableSearch(req.url, req.note, msg, req.season > 0 || req.episode > 0, seriesItem, own,
            req.season, req.episode, vodSearching, cur, ctx, player, vodUnsupported, rootFocus)
    }
}

/**
 * Back on the player (BackKeyHandler, on key release): the innermost open thing closes first (bar
 * menu, bar edit, history prompts, a pending scrub, panels, lists, the stats, the next-episode card,
 * the controls); a replay goes back to live; then the player closes ([onBack]). On the live home
 * ([liveHome]) a second Back within 3 s is asked for.
 */
internal fun handleBack(
    ctx: Context, curItem: Item, liveHome: Boolean, onBack: () -> Unit, lastBackAt: MutableLongState,
    barMenu: MutableState<String?>, barEdit: MutableState<String?>, scrubTarget: MutableLongState,
    histDel: MutableState<Item?>, histClear: MutableState<Boolean>, panelState: MutableState<Panel>,
    panelParent: MutableState<Panel>, showGuide: MutableState<Boolean>, showMenu: MutableState<Boolean>,
    showCats: MutableState<Boolean>, showChannels: MutableState<Boolean>, techOn: MutableState<Boolean>,
    showRecent: MutableState<Boolean>, controls: MutableState<Boolean>, showNextCard: State<Boolean>,
    nextDismissed: MutableState<Boolean>, curState: MutableState<PlayReq>, zapSrc: MutableState<Job?>,
    liveTried: HashSet<String>, player: ExoPlayer, lastChId: MutableState<String?>,
    channelErrorCode: MutableState<String?>, errCard: MutableState<PlayError.Card?>, retries: MutableIntState,
    pError: MutableState<String?>, readyOnce: MutableState<Boolean>, bannerTick: MutableIntState,
    flash: MutableState<Flash?>,
) {
    when {
        barMenu.value != null -> barMenu.value = null
        barEdit.value != null -> barEdit.value = null
        histDel.value != null -> histDel.value = null
        histClear.value -> histClear.value = false
        scrubTarget.longValue >= 0L -> { scrubTarget.longValue = -1L; player.play() }
        panelState.value != Panel.NONE -> closePanel(panelState, panelParent)
        showRecent.value -> showRecent.value = false
        showCats.value -> showCats.value = false
        showChannels.value -> showChannels.value = false
        showGuide.value -> showGuide.value = false
        showMenu.value -> showMenu.value = false
        techOn.value -> techOn.value = false
        showNextCard.value -> nextDismissed.value = true
        controls.value -> controls.value = false
        curState.value.archive != null -> backToLive(curItem, zapSrc, liveTried, ctx, player, curState, lastChId,
            channelErrorCode, errCard, retries, pError, readyOnce, showChannels, showCats, showGuide, controls, bannerTick, flash)
        liveHome && curState.value.live && System.currentTimeMillis() - lastBackAt.longValue > 3000L -> {
            lastBackAt.longValue = System.currentTimeMillis()
            flash.value = Flash(null, "Zum Beenden erneut Zurück drücken", false)
        }
        else -> onBack()
    }
}
