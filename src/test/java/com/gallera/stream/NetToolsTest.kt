package com.gallera.stream

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

// J17: the network tools: IP info and speed test (NetCheck), and the app's own DNS resolver (TivizDns), classic and DoH.
@RunWith(RobolectricTestRunner::class)
class NetToolsTest {
    @Test
    fun ipInfoAndSpeedTest() {
        Servers.hosts
        NetCheck.loadInfo(true)
        Playlists.await(30_000) { !NetCheck.infoLoading }
        assertEquals("127.0.0.1", NetCheck.ipv4?.title)
        assertEquals("Nur IPv4-Netz", NetCheck.ipv6?.sub)
        assertTrue(NetCheck.server?.sub.orEmpty(), NetCheck.server?.sub.orEmpty().endsWith("IPv4"))
        NetCheck.start()
        Playlists.await(60_000) { !NetCheck.running }
        assertTrue(NetCheck.done)
        assertTrue(NetCheck.dl + " / " + NetCheck.dlAvg, NetCheck.dl != "-" && NetCheck.ping != "-")
    }

    @Test
    fun privateResolverClassicAndDoh() {
        Servers.hosts
        // The DNS stand-in on a free port; the provider's fixed addresses are pointed at it.
        val dns = Class.forName("HostsServer").methods.first { it.name == "start" && it.parameterCount == 5 }
            .invoke(null, "127.0.0.1", 0, 0, 0, Paths.get("stubs/hosts"))!!
        System.setProperty("gallera.dns.server", "127.0.0.1:" + dns.javaClass.getMethod("dnsPort").invoke(dns))
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        try {
            for (doh in listOf(false, true)) {
                // What the DNS card's provider and protocol choices and its connect button call.
                DnsLock.apply(ctx, TivizDns.PROVIDERS.first { it.id == "google" }.name)
                DnsLock.applyMode(ctx, doh)
                DnsLock.connect(ctx)
                Playlists.await(15_000) { !TivizDns.checking }
                assertEquals(TivizDns.error, TivizDns.S.ON, TivizDns.state)
                assertEquals("127.0.0.1", TivizDns.lookup("api.themoviedb.org").first().hostAddress)
                TivizDns.disconnect(ctx)
            }
            assertEquals(TivizDns.S.OFF, TivizDns.state)
        } finally {
            System.clearProperty("gallera.dns.server")
            dns.javaClass.getMethod("stop").invoke(dns)
        }
    }

    // J17: on the account page (menu 9) the DNS card's provider pill opens its choices, and a pick is taken.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    fun dnsCardProviderChoice() {
        // Frames come with the host's clock: the open popup asks for one on every frame.
        ShadowChoreographer.setPaused(true)
        withPlaylist(9) { activity ->
            val other = TivizDns.PROVIDERS.first { it != TivizDns.provider }.name
            click(activity, "DNS : ${TivizDns.provider.name}")
            click(activity, other)
            val texts = waitTexts(activity) { "DNS : $other" in it }
            assertTrue(texts.toString(), "DNS : $other" in texts && TivizDns.provider.name == other)
        }
    }
}
