package com.gallera.stream

import android.net.ConnectivityManager
import android.view.KeyEvent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The player's watchdog (PlayerTick) opens a live stream again when it stops moving, and a stream
// stopped by an error plays again as soon as the network returns (ReconnectCallback).
@RunWith(RobolectricTestRunner::class)
class PlayerWatchTest {
    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.stuck"]) // own sandbox: the app's objects start fresh
    fun stuckLiveStreamIsOpenedAgain() {
        // An M3U whose one channel is served by a server that takes the connection and sends nothing.
        val opened = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/list.m3u") { x ->
            val body = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Stuck TV\n$base/live/u/p/1.ts\n".toByteArray()
            x.sendResponseHeaders(200, body.size.toLong()); x.responseBody.use { it.write(body) }
        }
        server.createContext("/live/") { opened.incrementAndGet(); Thread.sleep(60_000) }
        server.start()
        val activity = openPlaylist("$base/list.m3u")
        waitFor(activity, "watchdog") {
            opened.get() >= 2 && screenTexts(activity, 0).any { it.startsWith("Le serveur ne répond pas (Demo)") }
        }
        server.stop(0)
    }

    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.net"])
    fun streamStoppedByAnErrorPlaysWhenTheNetworkReturns() {
        val dir = Files.createTempDirectory("iptv")
        Files.list(Paths.get("stubs/iptv")).use { s -> s.forEach { Files.copy(it, dir.resolve(it.fileName)) } }
        val activity = launchLive(Servers.iptvAt(dir))
        // Offline, channel 102 fails (the provider has dropped it): the player stops on the error.
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        val live = dir.resolve("live.tsv")
        val all = Files.readAllLines(live)
        Files.write(live, all.filterNot { it.startsWith("102\t") })
        shadowOf(cm).setDefaultNetworkActive(false)
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        waitFor(activity, "stopped by the error") { RemoteHub.player?.playerError != null }
        // The network returns (and the channel with it): it plays at once, not after the card's 10 s.
        Files.write(live, all)
        shadowOf(cm).setDefaultNetworkActive(true)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        repeat(20) { if (RemoteHub.player?.playbackState != 3) { frames(activity, 200); Thread.sleep(50) } }
        assertEquals(3, RemoteHub.player?.playbackState)
        assertEquals(true, playingUrl()?.endsWith("/102.ts"))
    }
}
