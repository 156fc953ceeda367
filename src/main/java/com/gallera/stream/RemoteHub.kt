package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.exoplayer.ExoPlayer

// Holds the one running server + the one shared player. NO DI — plain fields.
object RemoteHub {
    var server: PhoneImport? = null
    @Volatile var appCtx: Context? = null
    @Volatile var player: ExoPlayer? = null            // the single shared player
    @Volatile var nowTitle: String = ""
    @Volatile var nowLive: Boolean = false                 // true when the current item is live
    @Volatile var vodOnly: Boolean = false                 // true: search answers without live channels
    @Volatile var theme: List<String>? = null
    @Volatile var hint: String? = null
    var playReq by mutableStateOf<Play?>(null)             // non-null → remote remount (with its EPISODE so it resumes)
    var closeTick by mutableIntStateOf(0)                  // bumped by a remote "stop"
    var active by mutableStateOf(false)
    // The playlist the PHONE is showing — the single source of truth for the TV's segmented
    // control, so tapping on the phone drives the TV. -1 = "all".
    var plSel by mutableIntStateOf(-1)
    private val main = android.os.Handler(android.os.Looper.getMainLooper())
    // A by-id map over every channel is costly to build. Cache it keyed by the channel-list
    // identity; it is replaced whenever the channel list changes.
    private data class IdxCache(val src: List<Item>, val byId: Map<String, Item>)
    @Volatile private var idIdx: IdxCache? = null
    fun byIdOf(channels: List<Item>): Map<String, Item> {
        // Lock-free fast path. The cache hits only on the very same list instance (===), so an
        // equal but newly built list triggers a rebuild.
        val c = idIdx; if (c != null && c.src === channels) return c.byId
        return synchronized(this) {
            // re-check inside the lock: the first waiter builds, the rest reuse (no dogpile)
            val c2 = idIdx
            if (c2 != null && c2.src === channels) return@synchronized c2.byId
            StreamUtils.index(channels).also { idIdx = IdxCache(channels, it) }
        }
    }
    /** A one-shot "open this title" from the phone. */
    /** [item] carries the item when it ISN'T in [PlaylistStore.getChannels] (a disk-only hit
     *  the phone is browsing would otherwise just vanish on the TV). */
    class Play(val id: String, val season: Int, val ep: Int, val item: Item?)

    /** Recently-seen disk-only movies/series, keyed by id, so /play can find one the phone
     *  only meant to LOOK AT (it is not in the TV's channel list). */
    private val diskSeen = java.util.concurrent.ConcurrentHashMap<String, Item>()

    /** Run [block] on the MAIN thread and hand back its result (or [onTimeout] if it doesn't
     *  answer in 2s). */
    private fun <T> onMain(onTimeout: T, block: () -> T): T {
        /**
         * Already on the main thread, so the block runs directly. Posting it and then waiting on
         * the latch would block the very looper that has to run it, and the call would always end
         * in the timeout.
         */
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return block()
        var out = onTimeout
        val latch = java.util.concurrent.CountDownLatch(1)
        /**
         * The block writes `out` on the main thread, and the latch hands that value back to the
         * waiting thread.
         */
        main.post { out = block(); latch.countDown() }
        /**
         * If this times out, the posted block still runs later. Its result is dropped and the
         * caller gets onTimeout.
         */
        latch.await(2, java.util.concurrent.TimeUnit.SECONDS)
        return out
    }

    /** Compact, phone-ready item. */
    private fun itemJson(i: Item): String =
        """{"id":${q(i.id)},"t":${q(i.title)},""" +
            """"y":${i.year ?: 0},"q":${q(i.quality ?: "")},""" +
            """"g":${q(i.group)}}"""

    /** A live channel + what's on NOW and its favourite state. */
    private fun liveJson(i: Item): String {
        val key = Xmltv.keyFor(i)
        val now = Epg.current(Xmltv.forChannel(EpgShift.sec(i), key))
        val base = itemJson(i)
        val fav = """"f":${Library.isFav(i.id)}"""
        val epg = if (now != null) ""","np":${q(now.title)},"ns":${now.start},"ne":${now.end}""" else ""
        // dropLast(1) strips the closing brace of itemJson so the favourite and EPG fields land
        // inside the same object.
        return """${base.dropLast(1)},$fav$epg}"""
    }

    /**
     * Handle one request from the phone. Returns null when the path or its target is unknown.
     */
    fun handle(path: String, map: Map<String, String>): String? {
        /** Keep only items from playlist [plId]; null keeps all. */
        fun pick(plId: Int?, list: List<Item>): List<Item> =
            if (plId == null) list else list.filter { PlaylistStore.plIndex(it) == plId }

        /** Genre counts for one VOD kind, including the user's hidden ones (flagged). */
        fun vod(raw: List<Item>, k: Kind): List<String> =
            raw.filter { it.kind == k }.groupingBy { it.group }.eachCount()
                .entries.sortedBy { it.key.lowercase() }
                .map {
                    val hid = VodHidden.isHidden(k, it.key)
                    """{"g":${q(it.key)},"l":${q(it.key)},"n":${it.value},"h":$hid}"""
                }

        val channels = PlaylistStore.getChannels()
        return when (path) {
            "search" -> {
                // An empty catalog means the playlist is still loading, so the phone is told to
                // wait instead of getting empty results.
                if (channels.isEmpty()) return """{"loading":true}"""
                // The query is capped at 80 characters before any search runs.
                val q = map["q"].orEmpty().take(80)
                val ep = EpgDatabase.build(channels).find(q)
                val movies = ep.first; val series = ep.second; val liveAll = ep.third
                val live = if (vodOnly) emptyList() else liveAll
                // Whole-catalog search on disk; a failing search just adds nothing.
                val diskHit = if (q.trim().length >= 2) runCatching { PlaylistStore.searchOnDisk(q) }.getOrNull() else null
                // Drop disk hits that repeat a title already found (same playlist and id).
                val mergedM = if (diskHit != null) (movies + diskHit.first).distinctBy { PlaylistStore.plIndex(it) to it.id } else movies
                val mergedS = if (diskHit != null) (series + diskHit.second).distinctBy { PlaylistStore.plIndex(it) to it.id } else series
                // remember the disk hits (bounded) so a later /play can resolve them
                if (diskHit != null) {
                    // Bounded by wiping everything once it passes 2,000 entries. Ids seen before a
                    // wipe can no longer be resolved by /play or /eps until they show up in a
                    // search again.
                    if (diskSeen.size > 2_000) diskSeen.clear()
                    for (i in diskHit.first + diskHit.second) diskSeen[i.id] = i
                }
                // Phone-declared playlist filter: -1 / out of range = "all".
                val plSelIdx = plSel.let { if (it < 0 || it >= PlaylistStore.lists.size) null else it }
                val mPick = pick(plSelIdx, mergedM)
                val sPick = pick(plSelIdx, mergedS)
                val lPick = pick(plSelIdx, live)
                """{"nm":${mPick.size},"ns":${sPick.size},"nl":${lPick.size},""" +
                    """"m":${mPick.take(60).map(::itemJson).joinToString(",","[","]")},"s":${sPick.take(60).map(::itemJson).joinToString(",","[","]")},""" +
                    """"l":${lPick.take(60).map(::liveJson).joinToString(",","[","]")}}"""
            }
            // The source/playlist list so the phone can offer a filter. Index = position.
            "pls" -> {
                val names = PlaylistStore.lists.map { q(it.name) }
                """{"sel":$plSel,"p":[${if (names.size > 1) names.joinToString(",") else ""}]}"""
            }
            "plsel" -> {
                val i = map["i"]?.toIntOrNull() ?: -1
                main.post {
                    // Validated when the post runs, against the list count at that moment.
                    plSel = if (i < 0 || i >= PlaylistStore.lists.size) -1 else i // stale index → all
                }
                """{"ok":true}"""
            }
            // Live group counts so the phone shows a real "Kategorien" view.
            "cats" -> {
                channels.filter { it.kind == Kind.LIVE }.groupingBy { it.group }.eachCount()
                    .entries.sortedBy { it.key.lowercase() }
                    .joinToString(",","[","]") { """{"g":${q(it.key)},"n":${it.value}}""" }
            }
            // One of the TV's named lists: its live channels, capped.
            "list" -> {
                val id = map["i"]?.toIntOrNull()
                val list = ChannelLists.lists.firstOrNull { it.id == id } ?: return null
                val byId = byIdOf(channels)
                list.ids.mapNotNull { byId[it] }.filter { it.kind == Kind.LIVE }
                    .take(800).joinToString(",", "[", "]", transform = ::liveJson)
            }
            // The TV's named lists, for the phone picker
            "lists" -> ChannelLists.lists.joinToString(",","[","]") { """{"i":${it.id},"g":${q(it.name)},"n":${it.ids.size}}""" }
            "channels" -> {
                val g = map["g"].orEmpty()
                // live channels of one group, capped
                channels.filter { it.kind == Kind.LIVE && it.group == g }
                    .take(800).joinToString(",", "[", "]", transform = ::liveJson)
            }
            "eps" -> {
                // id → THIS item (a disk-only series the phone only browses is not in `channels`)
                val item = (channels.firstOrNull { it.id == map["id"] && it.kind == Kind.SERIES }
                    ?: diskSeen[map["id"]!!]?.takeIf { it.kind == Kind.SERIES }) ?: return null
                StreamUtils.full(item).episodes.take(5_000)
                    .joinToString(",", "[", "]") {
                        """{"s":${it.season},"n":${it.num},"t":${q(it.title)}}"""
                    }
            }
            // Phone → TV: start one title. Season/ep let a series resume.
            "play" -> {
                val id = map["id"] ?: return null
                // An id that is not in the catalog (or an empty catalog) is only accepted if it is
                // a disk-only item the phone just BROWSED (diskSeen).
                val item = if (channels.isNotEmpty() && channels.any { it.id == id }) null
                    else (diskSeen[id] ?: return null).let(StreamUtils::full)
                // A missing or unparsable season or episode becomes 0.
                playReq = Play(id, map["s"]?.toIntOrNull() ?: 0, map["e"]?.toIntOrNull() ?: 0, item)
                """{"ok":true}"""
            }
            // Phone → TV control: pause / +-seek / volume / stop
            "ctl" -> {
                val c = map["c"].orEmpty(); val n = map["v"].orEmpty()
                when (c) {
                    "pause" -> if (onMain(false) {
                        // All player calls go through onMain so the player is only touched on the
                        // main thread. A timeout reports idle.
                        val p = player ?: return@onMain false
                        if (p.isPlaying) p.pause() else p.play()
                        true
                    }) """{"ok":true}""" else """{"idle":true}"""
                    "skip" -> {
                        // The value is clamped to ±10 minutes and converted to ms. For example,
                        // v=90 gives 90,000 ms and v=5000 gives 600,000 ms.
                        val secs = (n.toIntOrNull() ?: 0).coerceIn(-600, 600) * 1000L
                        val moved = onMain(false) {
                            val p = player ?: return@onMain false
                            val pos = p.currentPosition + secs
                            val dur = p.duration
                            p.seekTo(
                                when {
                                    pos < 0L -> 0L
                                    // Seeking is clamped to the end only when the duration is
                                    // known and positive. Otherwise the raw target is passed
                                    // through.
                                    dur != androidx.media3.common.C.TIME_UNSET && dur > 0L && pos > dur -> dur
                                    else -> pos
                                }
                            ); true
                        }
                        if (moved) """{"ok":true}""" else """{"idle":true}"""
                    }
                    "vol" -> {
                        // the TV's media stream volume
                        (appCtx?.getSystemService(android.content.Context.AUDIO_SERVICE) as? android.media.AudioManager)
                            ?.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                                if ((n.toIntOrNull() ?: 1) < 0) android.media.AudioManager.ADJUST_LOWER
                                else android.media.AudioManager.ADJUST_RAISE,
                                android.media.AudioManager.FLAG_SHOW_UI)
                        """{"ok":true}"""
                    }
                    "stop" -> {
                        // Bumping closeTick only signals a stop. The actual stop happens wherever
                        // closeTick is observed.
                        if (player == null) """{"idle":true}""" else { closeTick++; """{"ok":true}""" }
                    }
                    else -> """{"ok":true}"""
                }
            }
            // Continue-watching rows for the phone: movies and series only, with progress in %.
            "resume" -> {
                val byId = byIdOf(channels)
                WatchStore.entries.mapNotNull { e ->
                    val item = byId[e.itemId]?.takeUnless { it.kind == Kind.LIVE } ?: return@mapNotNull null
                    val (s, n) = if (e.season == 0 && e.ep == 0 && item.kind == Kind.SERIES)
                        // Entries saved without a season or episode get them parsed from the
                        // title. If parsing fails, 0/0 is used.
                        ResumeLogic.seasonEp(e.title) ?: (0 to 0)
                    else (e.season to e.ep)
                    // Progress in whole percent. For example, pos 30,000 and dur 120,000 give 25.
                    // A zero or negative duration gives 0.
                    val pct = if (e.dur > 0) (e.pos * 100 / e.dur).toInt() else 0
                    """{"id":${q(item.id)},"t":${q(item.title)},"k":${q(if (item.kind == Kind.SERIES) "s" else "m")},"s":$s,"e":$n,"p":${pct.coerceIn(0, 100)}}"""
                }.take(60).joinToString(",", "[", "]")
            }
            // Favourite live channels. Unresolvable ids are skipped and the O(channels) index is
            // cached, not rebuilt per poll.
            "favs" -> {
                val byIdIdx = byIdOf(channels)
                Library.favs.mapNotNull { byIdIdx[it] }.filter { it.kind == Kind.LIVE }
                    .take(800).joinToString(",", "[", "]", transform = ::liveJson)
            }
            // Toggle a favourite from the phone.
            "fav" -> {
                val id = map["id"] ?: return null
                // Live channels only, resolvable HERE — an unknown id answers null, not ok:true.
                val ctx = appCtx ?: return null
                // Only live channels from the current catalog can be toggled. Disk-only or VOD ids
                // answer null.
                val isLive = channels.any { it.id == id && it.kind == Kind.LIVE }
                if (!isLive) return null
                val f = onMain(!Library.favs.contains(id)) { Library.toggleFav(ctx, id); Library.favs.contains(id) }
                // Answer with the state the list now has (toggleFav and the read both run on main
                // before this response) — the phone updates its pill instantly instead of
                // waiting for the next /favs poll. On a timeout the toggle is still queued, so the
                // state it will give (read before it was posted) is answered.
                """{"ok":true,"f":$f}"""
            }
            // Phone editor, read side: this TV's own live groups, VOD genres and hidden channels.
            "mgroups" -> {
                val ctx = appCtx ?: return null
                LiveEdit.init(ctx); VodHidden.init(ctx)
                // Raw channels are used so that groups and genres hidden by the user still appear
                // in the editor.
                val raw = PlaylistStore.getRawChannels()
                val liveRaw = raw.filter { it.kind == Kind.LIVE }
                val grouped = PlaylistLogic.byGroupOrder(liveRaw, PlaylistStore.getCatOrder())
                val counts = liveRaw.groupingBy { it.group }.eachCount()
                val groups = LiveEdit.orderGroups(grouped.map { it.group }.distinct()).map { g ->
                    """{"g":${q(g)},"l":${q(LiveEdit.label(g))},"n":${counts[g] ?: 0},"h":${g in LiveEdit.hiddenGroups}}"""
                }
                // the MOVIE + SERIES genres, each with its hidden flag
                val m = vod(raw, Kind.MOVIE)
                val s = vod(raw, Kind.SERIES)
                val hc = LiveEdit.hiddenCh.toList()
                """{"live":${groups.joinToString(",", "[", "]")},"movies":${m.joinToString(",","[","]")},"series":${s.joinToString(",","[","]")},"hc":${hc.joinToString(",", "[", "]") { q(it) }}}"""
            }
            "mchannels" -> {
                val ctx = appCtx ?: return null
                LiveEdit.init(ctx)
                val g = map["g"] ?: return null
                val chans = PlaylistStore.getRawChannels().filter { it.kind == Kind.LIVE && it.group == g }
                LiveEdit.orderChannels(g, chans).take(800).joinToString(",", "[", "]") {
                    """{"i":${q(it.id)},"t":${q(it.title)}}"""
                }
            }
            "state" -> onMain(state(false, "", false, 0L, 0L, false)) {
                val p = player
                if (p == null) state(false, "", false, 0L, 0L, false)
                else state(true, nowTitle, p.isPlaying, p.currentPosition, p.duration, nowLive)
            }
            else -> null
        }
    }
}
