/*
 * Turns the lines of an M3U playlist into live channel, movie and series items. parseLines walks
 * the lines in order, pairing each #EXTINF line with the next non-comment line as its URL, and
 * classify decides kind and language for each pair and adds to per-language counts in Stats.
 * Movies and live channels become items at once, while series episodes are packed into one
 * accumulator per show and expanded after the last line into episodes grouped by season and
 * number, with same-numbered copies kept as quality-ranked variants. EPG URLs come from the first
 * #EXTM3U header.
 */
package com.gallera.stream

import java.io.Serializable

object M3uParser {
    /**
     * The fields are typed Serializable and cast back to maps and a set by classify and
     * parseLines, so only the no-argument constructor yields an instance those casts accept.
     */
    class Stats {
        /** lines counted per language */
        val titles: Serializable
        /** playlist bytes per language */
        val bytes: Serializable
        /** language + series keys already counted */
        val series: Serializable

        constructor() {
            titles = HashMap<String, Int>()
            bytes = HashMap<String, Long>()
            series = HashSet<String>()
        }

        constructor(titles: String, bytes: String, series: String) {
            this.titles = titles
            this.bytes = bytes
            this.series = series
        }
    }

    /**
     * Captures the text before an SxxEyy tag lazily, then season (1-2 digits) and episode (1-4
     * digits); separators before the tag are not captured, so Dark.S01E03 gives Dark, 01 and 03,
     * and the match need not reach the end of the name.
     */
    val SE = Regex("^(.*?)[\\s._-]*[Ss](\\d{1,2})[\\s._-]*[Ee](\\d{1,4})")
    /**
     * A year from 1900 to 2099 inside round or square brackets, as in (2008).
     */
    val YEAR = Regex("[\\(\\[]((?:19|20)\\d{2})[\\)\\]]")
    /**
     * A 2-3 letter code followed by | or : at the start, as in DE | Tatort; PREFIX removes it with
     * its spacing and LANG captures the code.
     */
    val PREFIX = Regex("^\\s*[A-Za-z]{2,3}\\s*[|:]\\s*")
    val LANG = Regex("^\\s*([A-Za-z]{2,3})\\s*[|:]")
    val BRACKETS = Regex("[\\(\\[][^\\)\\]]*[\\)\\]]")
    /**
     * Whole-word quality and language tags, in any case, removed by clean.
     */
    val TAGS = Regex("\\b(4K|UHD|FHD|HD|HEVC|H265|1080p|720p|MULTI|GERMAN|DUAL)\\b", RegexOption.IGNORE_CASE)
    val SPACES = Regex("\\s{2,}")
    val VOD_GROUP = Regex("film|movie|vod|kino|cinema", RegexOption.IGNORE_CASE)
    /**
     * A URL counts as live when its path is host/[live/]a/b/digits with an optional extension and
     * query, or when it ends in .m3u8 or .ts; this keeps such streams in film-named groups from
     * becoming movies.
     */
    val LIVE_URL = Regex(
        "^https?://[^/]+/(?:live/)?[^/]+/[^/]+/\\d+(?:\\.\\w+)?(?:\\?.*)?$|\\.(?:m3u8|ts)(?:\\?.*)?$",
        RegexOption.IGNORE_CASE)
    val VIDEO_FILE = Regex("\\.(mp4|mkv|avi)(\\?.*)?$", RegexOption.IGNORE_CASE)
    /**
     * Checked in this order in parseLines, so a title with both 4K and HD is rated 4K.
     */
    val Q4K = Regex("\\b(4K|UHD|2160p?)\\b", RegexOption.IGNORE_CASE)
    val QFHD = Regex("\\b(FHD|1080[pi]?)\\b", RegexOption.IGNORE_CASE)
    val QHD = Regex("\\b(HD|720p?)\\b", RegexOption.IGNORE_CASE)

    // Precompiled patterns for the attributes read most often.
    val ATTRS = listOf("tvg-logo", "tvg-id", "group-title", "url-tvg", "x-tvg-url",
        "tvg-tmdb", "tvg-rating", "tiviz-added", "tiviz-pos").associateWith { Regex(it + "=\"([^\"]*)\"") }

    /**
     * Returns the first quoted value of key="...", an empty string for an empty value and null
     * when absent; keys outside ATTRS compile a new Regex on each call.
     */
    fun attr(line: String, key: String): String? =
        (ATTRS[key] ?: Regex(key + "=\"([^\"]*)\"")).find(line)?.groupValues?.get(1)

    /**
     * Returns null for blank names and separator lines. A name with SxxEyy or a /series/ URL is a
     * series; otherwise a /movie/ URL, an mp4, mkv or avi file, or a film-like group whose URL
     * does not look live makes a movie, and everything else is live.
     */
    fun classify(entry: M3uEntry, stats: Stats, service: M3uScan): M3uClassified? {
        var name = entry.name as String
        val group = entry.group as String
        val url = entry.url as String
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return null
        // Separator lines such as "*** SPORT ***"
        if (trimmed.startsWith("***") || trimmed.startsWith("---") || trimmed.startsWith("===")
            || trimmed.startsWith("###") || trimmed.startsWith("___")) return null
        val se = SE.find(name)
        val isSeriesUrl = url.contains("/series/")
        val isVod = url.contains("/movie/") || VIDEO_FILE.containsMatchIn(url)
                || (VOD_GROUP.containsMatchIn(group) && !LIVE_URL.containsMatchIn(url))
        val kind = if (se != null || isSeriesUrl) Kind.SERIES else if (isVod) Kind.MOVIE else Kind.LIVE
        val isLive = kind == Kind.LIVE
        val langByGroup = service.langByGroup
        // Languages are cached per group, including an empty result, so detection runs once per
        // group; an empty result falls back to a per-line guess from the title.
        var lang = langByGroup.getOrPut(group) { LangTagLogic.detect(group) ?: "" }
        if (lang.isEmpty()) {
            lang = service.pool.of(LangTagLogic.of("", name, isLive))
        }
        var seriesKey: String? = null
        // Series are keyed by the lower-cased show part before SxxEyy; a /series/ URL without a
        // tag keys by the whole name.
        if (kind == Kind.SERIES) {
            val show = se?.groupValues?.get(1)
            if (show != null) name = show
            seriesKey = name.trim().lowercase()
        }
        // Approximates the two lines' size as their char lengths plus 2 for line breaks.
        val lineBytes = (entry.info as String).length + url.length + 2
        val bytes = stats.bytes as HashMap<String, Long>
        bytes[lang] = (bytes[lang] ?: 0L) + lineBytes
        // A series counts once per language, a live channel or movie per line.
        if (seriesKey == null || (stats.series as HashSet<String>).add(lang + "\u0001" + seriesKey)) {
            val titles = stats.titles as HashMap<String, Int>
            titles[lang] = (titles[lang] ?: 0) + 1
        }
        return M3uClassified(kind, lang, se)
    }

    /**
     * Strips decoration from a title: DE | Breaking Bad (2008) FHD becomes Breaking Bad after the
     * prefix, bracket, tag and space passes. A DASH_TAG match is cut off only when its code is in
     * CODES and not in WORDLIKE. If nothing is left, the trimmed input is returned.
     */
    fun clean(s: String): String {
        var stripped = PREFIX.replace(s, "")
        val dash = LangTagLogic.DASH_TAG.find(stripped)
        if (dash != null) {
            val code = dash.groupValues[1].uppercase()
            if (LangTagLogic.CODES.containsKey(code) && !LangTagLogic.WORDLIKE.contains(code)) {
                stripped = stripped.substring(dash.range.last + 1)
            }
        }
        val noBrackets = BRACKETS.replace(stripped, "")
        val noTags = TAGS.replace(noBrackets, "")
        val out = SPACES.replace(noTags, " ").trim().trim('-', '|', ':', '.', ' ')
        if (out.isBlank()) {
            return s.trim()
        }
        return out
    }

    /**
     * Titles for numbers 0..1999 are built once and kept in EP_TITLES; other numbers get a new
     * string on each call.
     */
    fun epTitle(n: Int): String {
        if (n >= 0) {
            val cache = EP_TITLES
            if (n < 2000) {
                return cache[n] ?: ("Episode " + n).also { cache[n] = it }
            }
        }
        return "Episode " + n
    }

    /**
     * Walks trimmed lines: #EXTINF sets the pending title, group and info line, and the next line
     * that is neither empty nor a comment is its URL. Only the first #EXTM3U header is kept, and
     * its catchup settings are the default for live channels. onProgress runs after every 2000
     * paired entries.
     */
    fun parseLines(lines: Sequence<String>, hidden: Set<String>, onProgress: () -> Unit): ParsedPlaylist {
        val pool = StringPool()
        val service = M3uScan(pool)
        val stats = Stats()
        val items = ArrayList<Item>()
        val series = LinkedHashMap<String, `M3uParser$SeriesAcc`>()
        // series key built from an Xtream id -> lower-case show name
        val seriesNames = HashMap<String, String>()
        val catchup = HashMap<String, CatchupInfo>()
        // Default group when an entry has no group-title or a blank one.
        var group = "Sonstige"
        var headerSeen = false
        var count = 0
        var title: String? = null
        var extinf: String? = null
        var header: String? = null
        var headerCatchup: CatchupInfo? = null
        for (raw in lines) {
            val line = raw.trim()
            if (!headerSeen && line.startsWith("#EXTM3U")) {
                headerCatchup = CatchupLogic.fromInfo(line, "", null)
                header = line
                headerSeen = true
            }
            if (line.startsWith("#EXTINF")) {
                // The title is the text after the last comma, or the whole line when there is
                // none.
                title = line.substringAfterLast(',', line).trim()
                group = attr(line, "group-title")?.takeUnless { it.isBlank() } ?: "Sonstige"
                extinf = line
            } else if (line.isNotEmpty() && !line.startsWith("#")) {
                val rawTitle = title
                val infoLine = extinf
                if (rawTitle != null && infoLine != null) {
                    val classified = classify(M3uEntry(infoLine, rawTitle, group, line), stats, service)
                    if (classified != null) {
                        val lang = classified.lang
                        val kind = classified.kind
                        // An entry rejected by isHidden is dropped, but classify has already
                        // counted it and it still counts toward progress.
                        if (!LangTagLogic.isHidden(hidden, lang, kind == Kind.LIVE)) {
                            val groupName = pool.of(group)
                            val padded = rawTitle + " "
                            val quality = when {
                                Q4K.containsMatchIn(padded) -> "4K"
                                QFHD.containsMatchIn(padded) -> "FHD"
                                QHD.containsMatchIn(padded) -> "HD"
                                else -> null
                            }
                            when (kind) {
                                Kind.SERIES -> {
                                    val se = classified.se
                                    val showName = clean(se?.groupValues?.get(1) ?: rawTitle)
                                    val xtId = XT_SERIES_ID.find(line)?.groupValues?.get(1)
                                    val key = if (xtId != null) "\u0000x" + xtId else showName.lowercase()
                                    if (xtId != null) {
                                        seriesNames[key] = showName.lowercase()
                                    }
                                    val showTitle = TitleText.title(showName)
                                    // The first episode's line supplies the show's logo, group,
                                    // quality, language, TMDB id, rating, added time and position;
                                    // later episodes leave them unchanged.
                                    val acc = series.getOrPut(key) {
                                        `M3uParser$SeriesAcc`(showTitle,
                                            attr(infoLine, "tvg-logo")?.takeUnless { it.isBlank() },
                                            groupName, quality, lang,
                                            attr(infoLine, "tvg-tmdb")?.toIntOrNull() ?: 0,
                                            attr(infoLine, "tvg-rating")?.toFloatOrNull() ?: 0.0f,
                                            attr(infoLine, "tiviz-added")?.toLongOrNull() ?: 0L,
                                            attr(infoLine, "tiviz-pos")?.toIntOrNull() ?: -1)
                                    }
                                    if (!acc.done) {
                                        val season = se?.groupValues?.get(2)?.toIntOrNull() ?: 1
                                        // Without SxxEyy the season is 1 and the number is the
                                        // next position, so the third untagged episode becomes
                                        // number 3.
                                        val num = se?.groupValues?.get(3)?.toIntOrNull() ?: (acc.n + 1)
                                        val epLang = LANG.find(rawTitle)?.groupValues?.get(1)?.uppercase()
                                        val variantLang = pool.ofOrNull(epLang)
                                        // A label reads like DE · FHD · plus the group's first 18
                                        // chars; missing parts are left out.
                                        val label = pool.of(listOfNotNull(variantLang, quality, groupName.take(18))
                                            .joinToString(" \u00b7 "))
                                        // The URL up to its last slash is pooled so episodes on
                                        // one server share a prefix string; only the rest is
                                        // stored as bytes.
                                        val prefix = pool.of(line.substring(0, line.lastIndexOf('/') + 1))
                                        // All parallel arrays double together when full, 4 to 8 to
                                        // 16, keeping one index per episode.
                                        if (acc.n == acc.ss.size) {
                                            val grown = acc.n * 2
                                            acc.ss = acc.ss.copyOf(grown)
                                            acc.nn = acc.nn.copyOf(grown)
                                            acc.pre = acc.pre.copyOf(grown)
                                            acc.lab = acc.lab.copyOf(grown)
                                            acc.qq = acc.qq.copyOf(grown)
                                            acc.vl = acc.vl.copyOf(grown)
                                            acc.sufEnd = acc.sufEnd.copyOf(grown)
                                        }
                                        val suffix = line.substring(prefix.length).toByteArray(Charsets.UTF_8)
                                        // The byte buffer grows to double its size or to the
                                        // needed size, whichever is larger.
                                        if (acc.sufLen + suffix.size > acc.suf.size) {
                                            acc.suf = acc.suf.copyOf(maxOf(acc.suf.size * 2, acc.sufLen + suffix.size))
                                        }
                                        System.arraycopy(suffix, 0, acc.suf, acc.sufLen, suffix.size)
                                        acc.sufLen += suffix.size
                                        val i = acc.n
                                        acc.ss[i] = season
                                        acc.nn[i] = num
                                        acc.pre[i] = prefix
                                        acc.lab[i] = label
                                        acc.qq[i] = quality
                                        acc.vl[i] = variantLang
                                        // sufEnd holds running end offsets, so episode i's suffix
                                        // starts at sufEnd[i - 1], or 0 for the first.
                                        acc.sufEnd[i] = acc.sufLen
                                        acc.n = i + 1
                                    }
                                }
                                Kind.MOVIE -> {
                                    val year = YEAR.find(rawTitle)?.groupValues?.get(1)?.toIntOrNull()
                                    val id = StableId.of(line)
                                    val movieTitle = TitleText.title(clean(rawTitle))
                                    val logo = attr(infoLine, "tvg-logo")?.takeUnless { it.isBlank() }
                                    val tmdb = attr(infoLine, "tvg-tmdb")?.toIntOrNull() ?: 0
                                    val rating = attr(infoLine, "tvg-rating")?.toFloatOrNull() ?: 0.0f
                                    val added = attr(infoLine, "tiviz-added")?.toLongOrNull() ?: 0L
                                    val srv = attr(infoLine, "tiviz-pos")?.toIntOrNull() ?: -1
                                    items.add(Item(id, Kind.MOVIE, movieTitle, year, line, logo, groupName,
                                        quality = quality, lang = lang, tmdb = tmdb, rating = rating,
                                        added = added, srv = srv))
                                }
                                Kind.LIVE -> {
                                    val id = StableId.of(line)
                                    val channelName = TitleText.decode(rawTitle)
                                    val logo = attr(infoLine, "tvg-logo")?.takeUnless { it.isBlank() }
                                    val tvgId = attr(infoLine, "tvg-id")?.takeUnless { it.isBlank() }
                                    items.add(Item(id, Kind.LIVE, channelName, null, line, logo, groupName,
                                        quality = quality, tvgId = tvgId, lang = lang))
                                    // Catchup info comes from the line's attributes with the
                                    // header's settings as fallback and is stored only when
                                    // present.
                                    val info = CatchupLogic.fromInfo(infoLine, line, headerCatchup)
                                    if (info != null) {
                                        catchup[id] = info
                                    }
                                }
                            }
                        }
                    }
                    count++
                    if (count % 2000 == 0) {
                        onProgress()
                    }
                }
                // Reset after any URL line, so a second URL without its own #EXTINF is skipped.
                title = null
                extinf = null
            }
        }

        // Lowest Xtream id seen per show name
        val firstIds = HashMap<String, Long>()
        for (entry in series.entries) {
            var key = entry.key
            val acc = entry.value
            if (acc.done) continue
            val raws = ArrayList<`M3uParser$EpRaw`>(acc.n)
            for (i in 0 until acc.n) {
                // Rebuilds each URL from its pooled prefix and its UTF-8 slice: with sufEnd [10,
                // 25] the second suffix is bytes 10 to 24.
                val start = if (i == 0) 0 else acc.sufEnd[i - 1]
                val url = acc.pre[i] + String(acc.suf, start, acc.sufEnd[i] - start, Charsets.UTF_8)
                raws.add(`M3uParser$EpRaw`(acc.ss[i], acc.nn[i], url, acc.lab[i]!!, acc.qq[i], acc.vl[i]))
            }
            // The accumulator is marked done and its arrays released once the raw episodes exist.
            acc.done = true
            acc.n = 0
            acc.ss = IntArray(0)
            acc.nn = IntArray(0)
            acc.pre = arrayOfNulls(0)
            acc.lab = arrayOfNulls(0)
            acc.qq = arrayOfNulls(0)
            acc.vl = arrayOfNulls(0)
            acc.sufEnd = IntArray(0)
            acc.suf = ByteArray(0)
            val xtIds = ArrayList<Long>()
            for (raw in raws) {
                val xtId = XT_SERIES_ID.find(raw.url)?.groupValues?.get(1)?.toLongOrNull()
                if (xtId != null) {
                    xtIds.add(xtId)
                }
            }
            val minId = xtIds.minOrNull()
            // A series with Xtream ids gets sx_ plus its lowest id, otherwise s_ plus its key.
            val id = if (minId != null) "sx_" + minId else "s_" + key
            if (minId != null) {
                key = seriesNames[key] ?: key
                val seen = firstIds[key]
                // Only the lowest id seen so far per show name records a mapping from the old
                // name-based id, and the pending map stops growing at 200000 entries.
                if (seen == null || minId < seen) {
                    firstIds[key] = minId
                    // Remember the old name-based id so stored state can move to the new one
                    val legacy = "s_" + key
                    if (legacy != id) {
                        val pending = SeriesIds.pending
                        if (pending.size < 200000) {
                            pending[legacy] = id
                        }
                    }
                }
            }
            // The sort is stable, so copies of one episode stay in playlist order before ranking.
            raws.sortWith(compareBy({ it.season }, { it.num }))
            val episodes = ArrayList<Episode>()
            var start = 0
            while (start < raws.size) {
                var end = start + 1
                while (end < raws.size && raws[end].season == raws[start].season
                    && raws[end].num == raws[start].num) {
                    end++
                }
                // A lone episode has no variants; a run with the same season and number becomes
                // variants sorted best quality first, and the best one supplies the episode URL
                // and quality.
                if (end - start == 1) {
                    val raw = raws[start]
                    episodes.add(Episode(raw.season, raw.num, epTitle(raw.num), raw.url, emptyList(), raw.q))
                } else {
                    val variants = raws.subList(start, end)
                        .sortedBy { -rank(it.q) }
                        .map { Variant(it.url, it.label, it.q, it.lang) }
                    val first = raws[start]
                    episodes.add(Episode(first.season, first.num, epTitle(first.num), variants[0].url, variants,
                        variants[0].quality))
                }
                start = end
            }
            // Series items carry an empty URL; playback URLs live in the episodes.
            items.add(Item(id, Kind.SERIES, acc.title, null, "", acc.logo, acc.group, J.of(episodes, pool), acc.q,
                lang = acc.lang, tmdb = acc.tmdb, rating = acc.rating, added = acc.added, srv = acc.srv))
        }
        items.trimToSize()
        val headerLine = header
        val epgUrls: List<String> = if (headerLine == null) {
            emptyList()
        } else {
            // Both header attributes may hold comma-separated lists; only entries starting with
            // http are kept.
            listOf("url-tvg", "x-tvg-url")
                .mapNotNull { attr(headerLine, it) }
                .flatMap { it.split(',') }
                .map { it.trim() }
                .filter { it.startsWith("http") }
        }
        return ParsedPlaylist(items, epgUrls, stats.titles as HashMap<String, Int>,
            stats.bytes as HashMap<String, Long>, catchup)
    }

    /**
     * Higher is better; null or an unknown label ranks lowest.
     */
    fun rank(q: String?): Int = when (q) {
        "4K" -> 4
        "FHD" -> 3
        "HD" -> 2
        else -> 1
    }
}
