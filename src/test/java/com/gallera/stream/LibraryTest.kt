package com.gallera.stream

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.compose.runtime.mutableStateOf
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Favourites, my list, history and the resume point of a title of the loaded playlist, kept across a restart of the stores.
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @After fun tearDown() = Playlists.clear()

    /** A player paused at [posMs] of [durMs] (what saveProgress reads from the player). */
    private fun playerAt(posMs: Long, durMs: Long): Player = object : SimpleBasePlayer(Looper.getMainLooper()) {
        override fun getState() = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
            .setPlaylist(listOf(MediaItemData.Builder("m").setMediaItem(MediaItem.fromUri("x")).setDurationUs(durMs * 1000).build()))
            .setContentPositionMs(posMs).build()
    }

    @Test
    fun favouriteHistoryAndResume() {
        val ctx = Playlists.ctx
        assertTrue(Playlists.load(Playlists.xtream("demo", "demo123")))
        val movie = PlaylistStore.channels.first { it.title == "Sintel" }
        val news = PlaylistStore.channels.first { it.title == "Gallera News HD" }
        Library.init(ctx); History.init(ctx); WatchStore.init(ctx)
        Library.toggleFav(ctx, news)
        val key = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(0), news.id, true)
        assertTrue(Library.isFav(key))
        // My list, as the detail page toggles and saves it.
        Library.toggleItem(Library.watch, movie)
        Library.prefs(ctx).edit().putString("watch", Library.watch.joinToString("\n")).apply()
        History.add(ctx, movie)
        History.add(ctx, news)
        // Resume point as the player saves it: the detail page offers it, the home row shows minutes.
        val req = mutableStateOf(PlayReq(movie.title, movie.url, movie.id, false, 0L, pl = PlaylistStore.plIndex(movie)))
        saveProgress(playerAt(300_000, 900_000), movie, ctx, emptyList<Episode>(), req)
        // The stores read their files again (as after a restart).
        Library.favs.clear(); Library.watch.clear(); History.ids.clear(); WatchStore.entries.clear()
        Library.init(ctx); History.init(ctx); WatchStore.init(ctx)
        assertTrue(Library.isFav(key))
        assertEquals(2, History.ids.size)
        assertTrue(History.ids[0] in History.live)
        val e = WatchStore.find(movie) { true }!!
        assertEquals(300_000L, e.pos)
        assertFalse(ResumeLogic.finished(e.pos, e.dur))
        // The home rows "Meine Liste" and "Weiterschauen".
        val byId = StreamUtils.index(PlaylistStore.channels)
        assertEquals(listOf(movie), itemsOfKeys(Library.watch, byId))
        assertEquals(listOf(movie), resumeItems(byId).map { it.second })
        assertEquals(movie.url, WatchStore.target(ctx, movie, e).second)
        Library.toggleFav(ctx, news)
        assertFalse(Library.isFav(key))
    }
}
