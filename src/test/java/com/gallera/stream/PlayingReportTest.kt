package com.gallera.stream

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A channel that plays is reported to the panel stand-in (PlayerScreen's playing loop -> PlayingReport).
@RunWith(RobolectricTestRunner::class)
class PlayingReportTest {
    @Test
    fun playingChannelIsReported() {
        Servers.hosts ?: return // another process on this machine serves the stand-in; its posts are not seen here
        launchLive()
        Playlists.await(10_000) { Servers.panelPosts().any { it[2].endsWith("/playing") } }
        val body = Servers.panelPosts().last { it[2].endsWith("/playing") }[3]
        assertTrue(body, "\"title\":\"Gallera News HD\"" in body && "\"kind\":\"live\"" in body)
    }
}
