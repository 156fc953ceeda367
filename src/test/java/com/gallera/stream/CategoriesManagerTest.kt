/*
 * Loads the stub provider's Xtream account, then hides, moves and renames groups through
 * setCategoryShown, moveCategory and LiveEdit, checking categoryRows and PlaylistStore's lists
 * after each step. LiveEdit, VodHidden and Playlists hold state that outlives a test, so tearDown
 * empties it after every run.
 */
package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Groups hidden, moved or renamed in the categories manager leave or change the lists the app shows.
@RunWith(RobolectricTestRunner::class)
class CategoriesManagerTest {
    private val ctx get() = Playlists.ctx

    @After fun tearDown() {
        // The emptied maps are saved too, so the next test starts with no hidden, moved or renamed
        // groups.
        LiveEdit.hiddenGroups.clear(); LiveEdit.groupOrder.clear(); LiveEdit.renames.clear(); LiveEdit.save(ctx)
        VodHidden.setAll(ctx, emptySet())
        Playlists.clear()
    }

    private fun live() = categoryRows(Kind.LIVE, PlaylistStore.active)

    @Test
    fun hiddenGroupsLeaveTheLists() {
        assertTrue(Playlists.load(Playlists.xtream("demo", "demo123")))
        assertEquals(listOf("DE | Nachrichten", "DE | Sport", "DE | Kinder & Doku"), live().map { it.id })
        setCategoryShown(ctx, Kind.LIVE, "DE | Sport", false)
        setCategoryShown(ctx, Kind.MOVIE, "Filme | Animation", false)
        // A hidden group leaves the shown channels, for live and movie kinds alike.
        assertFalse(PlaylistStore.channels.any { it.group == "DE | Sport" || it.group == "Filme | Animation" })
        // rawChannels still holds the hidden group, which lets showing it again bring it back.
        assertTrue(PlaylistStore.rawChannels.any { it.group == "DE | Sport" })
        // The hidden row keeps its place in categoryRows, only with enabled false.
        assertEquals(listOf(true, false, true), live().map { it.enabled })
        assertFalse(categoryRows(Kind.MOVIE, PlaylistStore.active).first { it.id == "Filme | Animation" }.enabled)
        // Moving Kinder & Doku by -1 puts it before Sport: Nachrichten, Kinder & Doku, Sport.
        moveCategory(ctx, Kind.LIVE, live(), "DE | Kinder & Doku", -1)
        LiveEdit.renames["DE | Nachrichten"] = "News"
        LiveEdit.save(ctx)
        assertEquals(listOf("News", "DE | Kinder & Doku", "DE | Sport"), live().map { it.label })
        setCategoryShown(ctx, Kind.LIVE, "DE | Sport", true)
        assertTrue(PlaylistStore.channels.any { it.group == "DE | Sport" })
    }
}
