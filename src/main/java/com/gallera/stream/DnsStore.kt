package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A DNS provider offered on the DNS card. */
typealias DnsProvider = TivizDns.Provider

/** Host looked up to show which address the app's resolver gives. */
private const val PROBE_HOST = "cloudflare.com"

/** True while the app's resolver is on or being tested. */
val TivizDns.connected: Boolean get() = state == TivizDns.S.ON || state == TivizDns.S.CONNECTING

/** Addresses the app's resolver gave for its test host ("" while off or not known yet). */
fun TivizDns.resolvedIp(): String = DnsStore.resolved.value

/** Réglages enregistrés du résolveur DNS (préférences « tiviz_dns »). */
object DnsStore {
    val resolved = mutableStateOf("")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Startup: restores the saved choice (and reconnects when it was on). */
    fun load(ctx: Context) {
        TivizDns.init(ctx)
        refreshIp()
    }

    /** Providers in display order: the chosen one first, then the others as listed. */
    fun order(ctx: Context): List<DnsProvider> {
        val id = ctx.applicationContext.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE)
            .getString("provider", TivizDns.providerId) ?: TivizDns.providerId
        val chosen = TivizDns.PROVIDERS.filter { it.id == id }
        return chosen + TivizDns.PROVIDERS.filter { it.id != id }
    }

    /** Looks the test host up through the resolver once its check is over. */
    fun refreshIp() {
        scope.launch {
            TivizDns.awaitReady(10_000)
            resolved.value = if (TivizDns.active) {
                runCatching { TivizDns.resolve(PROBE_HOST).joinToString(" · ") { it.hostAddress.orEmpty() } }.getOrDefault("")
            } else ""
        }
    }
}

/**
 * Changes of the resolver's settings, one at a time: each is saved, and a resolver that is on is
 * reconnected so it uses the new setting at once.
 */
object DnsLock {
    /** Name of the saved provider. */
    fun current(ctx: Context): String {
        val id = ctx.applicationContext.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE)
            .getString("provider", TivizDns.providerId)
        return (TivizDns.PROVIDERS.firstOrNull { it.id == id } ?: TivizDns.provider).name
    }

    /** Chooses the provider by name (an unknown name is ignored). */
    fun apply(ctx: Context, name: String) {
        val p = TivizDns.PROVIDERS.firstOrNull { it.name == name } ?: return
        set(ctx, p.id, TivizDns.doh, TivizDns.ipv6)
    }

    fun applyMode(ctx: Context, doh: Boolean) = set(ctx, TivizDns.providerId, doh, TivizDns.ipv6)

    fun applyIpv6(ctx: Context, ipv6: Boolean) = set(ctx, TivizDns.providerId, TivizDns.doh, ipv6)

    /** Saves provider (by id), protocol and address family; unknown ids are ignored. */
    @Synchronized
    fun set(ctx: Context, providerId: String, doh: Boolean, ipv6: Boolean) {
        if (TivizDns.PROVIDERS.none { it.id == providerId }) return
        val changed = providerId != TivizDns.providerId || doh != TivizDns.doh || ipv6 != TivizDns.ipv6
        TivizDns.providerId = providerId
        TivizDns.doh = doh
        TivizDns.ipv6 = ipv6
        ctx.applicationContext.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE).edit()
            .putString("provider", providerId).putBoolean("doh", doh).putBoolean("ipv6", ipv6).apply()
        if (changed && TivizDns.connected) connect(ctx)
    }

    /** Turns the resolver on (it tests itself first) and refreshes the shown address. */
    @Synchronized
    fun connect(ctx: Context) {
        TivizDns.connect(ctx)
        DnsStore.refreshIp()
    }
}
