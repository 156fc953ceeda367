package com.gallera.stream

import android.view.KeyEvent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

// The home body (HomeContentLambda) through MainActivity: its empty states, the quick tiles that lead to
// the sport hub and the guide, and the search of the menu over movies and series. Each test has its own sandbox
// (fresh app objects).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class HomeBodyTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() { closeApp(app); LangFilter.set(Playlists.ctx, emptySet()) }

    @Test @Config(instrumentedPackages = ["com.gallera.stream.emptystates"])
    fun emptyStates() {
        // A login the provider refuses: the load error, with retry and add.
        PlaylistStore.finishSave(RuntimeEnvironment.getApplication(), Playlists.m3u("demo", "wrong"))
        var activity = startApp().also { app = it }.get()
        var texts = waitTexts(activity) { "Erneut versuchen" in it }
        assertTrue(texts.toString(), listOf("Die Playlist konnte nicht geladen werden", "Playlist hinzufügen").all { it in texts })
        closeApp(app)
        // Every language of the playlist hidden: "Alle Sprachen zeigen" brings the channels back.
        demoPlaylist()
        activity = startApp().also { app = it }.get()
        waitTexts(activity) { "Gallera News HD" in it }
        LangFilter.setAndApply(activity, PlaylistStore.langCounts.keys.toSet())
        texts = waitTexts(activity) { "Alle Sprachen dieser Playlist sind ausgeblendet" in it }
        assertTrue(texts.toString(), "Alle Sprachen zeigen" in texts)
        click(activity, "Alle Sprachen zeigen")
        texts = waitTexts(activity) { "Gallera News HD" in it }
        assertTrue(texts.toString(), "Gallera News HD" in texts)
    }

    @Test @Config(instrumentedPackages = ["com.gallera.stream.hometiles"])
    fun tilesOpenSportHubAndGuide() {
        demoPlaylist()
        Servers.hosts
        val activity = startApp().also { app = it }.get()
        waitTexts(activity) { "Sport" in it }
        click(activity, "Sport")
        var texts = waitTexts(activity) { "Übersicht" in it }
        assertTrue(texts.toString(), "Übersicht" in texts)
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        click(activity, "Home")
        waitTexts(activity) { "EPG" in it }
        click(activity, "EPG") // the player opens with the guide of the last channel
        texts = waitTexts(activity) { "Gruppen" in it }
        assertTrue(texts.toString(), "Gruppen" in texts)
    }

    @Test @Config(instrumentedPackages = ["com.gallera.stream.menusearch"])
    fun menuSearchFindsSeriesAndMovies() {
        withPlaylist(4) { activity ->
            click(activity, "Rechercher une série")
            type(activity, "hafen")
            var texts = waitTexts(activity) { "Hafenlichter" in it }
            assertTrue(texts.toString(), "Hafenlichter" in texts)
            type(activity, "sintel")
            texts = waitTexts(activity) { "Sintel" in it }
            assertTrue(texts.toString(), "Sintel" in texts)
        }
    }
}
