/*
 * Runs hand-written M3U text through M3uParser.parseLines, with a set of languages to hide and an
 * empty lambda, and checks guide links, item fields, series folded into sorted episodes with
 * ranked variants, catchup entries and counts.
 */
package com.gallera.stream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The M3U rules the playlist load rests on (header guide links, stray and separator lines, kinds, titles, episodes and variants).
@RunWith(RobolectricTestRunner::class)
class M3uParserTest {
    @Test
    fun linesBecomeChannelsMoviesAndSeries() {
        // Three items come out: the orphan URL has no EXTINF line, the starred entry is a
        // separator, and the three Show lines fold into one series.
        val text = """
            #EXTM3U url-tvg="http://a/epg.xml, http://b/epg.xml.gz" x-tvg-url="ftp://x/e.xml"
            http://h/orphan.ts
            #EXTINF:-1 group-title="Sport",*** SPORT ***
            http://h/sep.ts
            #EXTINF:-1 tvg-id="n1" group-title="",News HD
            http://h/live/u/p/1.ts
            #EXTINF:-1 group-title="Filme",Dark Movie (2017) [4K]
            http://h/movie/u/p/9.mkv
            #EXTINF:-1 group-title="Serien",Show S01E02 FHD
            http://h/series/u/p/12.mkv
            #EXTINF:-1 group-title="Serien",Show S01E01
            http://h/series/u/p/11.mp4
            #EXTINF:-1 group-title="Serien",Show S01E01 HD
            http://h/series/u/p/13.mp4
        """.trimIndent()
        val p = M3uParser.parseLines(text.lineSequence(), emptySet()) {}
        // Only the two url-tvg links come back, split at the comma and trimmed; the x-tvg-url link
        // is not among them.
        assertEquals(listOf("http://a/epg.xml", "http://b/epg.xml.gz"), p.epgUrls)
        assertEquals(listOf(Kind.LIVE, Kind.MOVIE, Kind.SERIES), p.items.map { it.kind })
        val (live, movie, show) = p.items
        // An empty group-title falls back to "Sonstige"; the title keeps "HD" while quality reads
        // it too.
        assertEquals(listOf("News HD", "Sonstige", "HD", "n1"), listOf(live.title, live.group, live.quality, live.tvgId))
        // The "(2017)" and "[4K]" tags leave the title for year and quality.
        assertEquals(listOf("Dark Movie", 2017, "4K"), listOf(movie.title, movie.year, movie.quality))
        assertEquals("Show", show.title)
        val (e1, e2) = show.episodes
        // E01 comes first, though E02 was listed first.
        assertEquals(listOf(1, 1, 1, 2), listOf(e1.season, e1.num, e2.season, e2.num))
        // The same episode twice: one episode, best quality first.
        assertEquals(listOf("http://h/series/u/p/13.mp4", "http://h/series/u/p/11.mp4"), e1.variants.map { it.url })
        // The episode's url is its first variant's.
        assertEquals("http://h/series/u/p/13.mp4", e1.url)
        assertEquals("http://h/series/u/p/12.mkv", e2.url)
        assertNull(p.catchup[live.id])
    }

    @Test
    fun hiddenLanguagesAreCountedButLeftOut() {
        val text = listOf(
            "#EXTM3U",
            "#EXTINF:-1 group-title=\"DE | Nachrichten\" catchup=\"xc\" catchup-days=\"3\",Tagesschau",
            "http://h/live/u/p/1.ts",
            "#EXTINF:-1 group-title=\"FR | Infos\",France Info",
            "http://h/live/u/p/2.ts",
        )
        val all = M3uParser.parseLines(text.asSequence(), emptySet()) {}
        val (de, fr) = all.items
        assertEquals(3, all.catchup[de.id]!!.days)
        val p = M3uParser.parseLines(text.asSequence(), setOf(fr.lang)) {}
        assertEquals(listOf("Tagesschau"), p.items.map { it.title })
        // The counts stay equal with France Info hidden, so hidden items are still counted.
        assertEquals(all.counts, p.counts)
    }
}
