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

// The network tools: IP info and speed test (NetCheck) from the account page, and the app's own DNS resolver (TivizDns), classic and DoH.
@RunWith(RobolectricTestRunner::class)
class NetToolsTest {
    // The account page's connection card (NetCheckCard): its buttons look the addresses up and run the speed test.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    fun ipInfoAndSpeedTestFromAccountPage() {
        withPlaylist(9) { activity ->
            click(activity, "Adresses IP")
            Playlists.await(30_000) { !NetCheck.infoLoading }
            var texts = waitTexts(activity) { t -> t.any { it.startsWith("127.0.0.1") } }
            assertTrue(texts.toString(), texts.any { it.startsWith("127.0.0.1") } && texts.any { it.endsWith("Nur IPv4-Netz") })
            assertTrue(NetCheck.server?.sub.orEmpty(), NetCheck.server?.sub.orEmpty().endsWith("IPv4"))
            click(activity, "Lancer le test")
            assertTrue(Playlists.await(60_000) { NetCheck.done })
            texts = waitTexts(activity) { t -> t.any { it.startsWith(NetCheck.dl + " Mbit/s") } }
            assertTrue(NetCheck.dl + " / " + texts, NetCheck.dl != "-" && NetCheck.ping != "-" && texts.any { it.startsWith(NetCheck.dl + " Mbit/s") })
        }
    }

    // The DNS stand-in on a free port while [test] runs; the provider's fixed addresses are pointed at it.
    private fun withStubDns(test: () -> Unit) {
        Servers.hosts
        val dns = Class.forName("HostsServer").methods.first { it.name == "start" && it.parameterCount == 5 }
            .invoke(null, "127.0.0.1", 0, 0, 0, Paths.get("stubs/hosts"))!!
        System.setProperty("gallera.dns.server", "127.0.0.1:" + dns.javaClass.getMethod("dnsPort").invoke(dns))
        try { test() } finally {
            System.clearProperty("gallera.dns.server")
            dns.javaClass.getMethod("stop").invoke(dns)
        }
    }

    @Test
    fun privateResolverClassicAndDoh() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        withStubDns {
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
        }
    }

    // On the account page (menu 9) the DNS card's provider pill opens its choices, and a pick is taken.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.nettools"]) // own sandbox: a second MainActivity needs fresh app objects
    fun dnsCardProviderChoice() {
        withPlaylist(9) { activity ->
            val other = TivizDns.PROVIDERS.first { it != TivizDns.provider }.name
            waitTexts(activity) { "DNS : ${TivizDns.provider.name}" in it }
            // Frames come with the host's clock from here: the open popup asks for one on every frame.
            ShadowChoreographer.setPaused(true)
            click(activity, "DNS : ${TivizDns.provider.name}")
            click(activity, other)
            val texts = waitTexts(activity) { "DNS : $other" in it }
            assertTrue(texts.toString(), "DNS : $other" in texts && TivizDns.provider.name == other)
        }
    }

    // The DNS card's button connects the resolver and, once it is connected, disconnects it.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.dnsbutton"]) // own sandbox: a second MainActivity needs fresh app objects
    fun dnsCardConnectsAndDisconnects() {
        DnsLock.apply(ApplicationProvider.getApplicationContext(), TivizDns.PROVIDERS.first { it.id == "google" }.name)
        withStubDns {
            withPlaylist(9) { activity ->
                click(activity, "Se connecter")
                waitTexts(activity) { "Se déconnecter" in it }
                assertEquals(TivizDns.error, TivizDns.S.ON, TivizDns.state)
                click(activity, "Se déconnecter")
                val texts = waitTexts(activity) { "Se connecter" in it }
                assertEquals(texts.toString(), TivizDns.S.OFF, TivizDns.state)
            }
        }
    }
}
