/*
 * Resolves host names through a user-chosen provider instead of the system resolver, acting as an
 * OkHttp Dns. connect() sets state, persists the "on" flag and launches a background check that
 * resolves a fixed name, and awaitReady() polls the checking flag that this check clears. lookup()
 * uses resolve() only while active and falls back to InetAddress otherwise or on any failure.
 * resolve() caches answers per lowercased host and asks query() for A and optionally AAAA records,
 * which are either posted over HTTPS or handed to classic() for UDP. Settings are Compose state,
 * so UI that reads them recomposes on change.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/**
 * Résolveur DNS propre à l'appli, pas celui du téléphone. Plusieurs
 * fournisseurs au choix, deux modes : le DNS classique (UDP/53) ou
 * DNS-over-HTTPS, et une option IPv6 (requêtes AAAA en plus des A).
 *
 * Quand le VPN WireGuard est actif, le DNS normal du système reprend le
 * relais. Persiste son activation (préférences `tiviz_dns`) et se relance
 * seul au démarrage via init().
 */
object TivizDns : Dns {

    enum class S { OFF, CONNECTING, ON, FAILED }

    class Provider(
        val id: String,
        val name: String,
        val description: String,
        /** IPs classiques (UDP/53) — vide si fournisseur DoH uniquement. */
        val ips: List<String>,
        /** URL DNS-over-HTTPS. */
        val doh: String,
    )

    val PROVIDERS = listOf(
        Provider("cloudflare", "Cloudflare", "Rapide, sans filtrage",
            listOf("1.1.1.1", "1.0.0.1"), "https://cloudflare-dns.com/dns-query"),
        Provider("google", "Google Public DNS", "Fiable, sans filtrage",
            listOf("8.8.8.8", "8.8.4.4"), "https://dns.google/dns-query"),
        Provider("adguard", "AdGuard DNS", "Bloque les publicités",
            listOf("94.140.14.14", "94.140.15.15"), "https://dns.adguard-dns.com/dns-query"),
        Provider("mullvad", "Mullvad DNS", "Confidentialité, sans filtrage",
            listOf("194.242.2.2"), "https://dns.mullvad.net/dns-query"),
        Provider("nextdns", "NextDNS", "Filtrage et confidentialité",
            listOf("45.90.28.0", "45.90.30.0"), "https://dns.nextdns.io/"),
        Provider("controld", "ControlD", "Sans filtrage",
            listOf("76.76.2.0", "76.76.10.0"), "https://freedns.controld.com/p0"),
        Provider("dnssb", "DNS.SB", "Confidentialité, sans journal",
            listOf("185.222.222.222", "45.11.45.11"), "https://doh.dns.sb/dns-query"),
        Provider("njalla", "Njalla DNS", "Confidentialité",
            listOf("95.215.19.53"), "https://dns.njal.la/dns-query"),
        // Les deux derniers n'ont pas d'IP classique : DoH seulement.
        Provider("hagezi", "HaGeZi DNS", "Suisse, respectueux de la vie privée",
            emptyList(), "https://root.hagezi.org/dns-query"),
        Provider("xdp", "Xdp.es", "Espagnol, contre les blocages d'IP abusifs",
            emptyList(), "https://lite.xdp.es/dns-query"),
    )

    /**
     * A quiet connect sets this to ON before its check finishes, so the check can still move it to
     * FAILED afterwards.
     */
    var state by mutableStateOf(S.OFF); private set
    var providerId by mutableStateOf("cloudflare")
    var doh by mutableStateOf(true)
    var ipv6 by mutableStateOf(true)
    var error by mutableStateOf<String?>(null); private set

    /**
     * Falls back to the first provider when providerId matches none, so an unknown id set from
     * outside still yields a usable provider.
     */
    val provider: Provider get() = PROVIDERS.firstOrNull { it.id == providerId } ?: PROVIDERS[0]
    /** Vrai si le résolveur privé prend vraiment le relais (et aucun VPN). */
    val active: Boolean get() = state == S.ON && WgVpn.state != WgVpn.S.ON
    val useDoh: Boolean get() = doh || provider.ips.isEmpty()   // pas d'IP → DoH forcé

    /** true pendant la vérification de la connexion — {@link awaitReady}
     *  attend tant que ce drapeau est levé. */
    @Volatile var checking: Boolean = false; private set

    /**
     * Created on the first DoH query only.
     */
    private val dohClient by lazy { Net.external(Duration.ofSeconds(5)) }
    /**
     * Keyed by lowercased host name; expiry is checked on read, and entries stay until clear() or
     * until a later miss overwrites them.
     */
    private val cache = ConcurrentHashMap<String, Entry>()
    /**
     * SupervisorJob keeps one failed check from cancelling the scope used by later connects.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile private var inited = false
    @Volatile private var checkJob: Job? = null

    class Entry(val addrs: ArrayList<InetAddress>, val until: Long)

    fun init(context: Context) {
        /**
         * Runs once per process; later calls, even with another context, are ignored.
         */
        if (inited) return
        inited = true
        val p = context.applicationContext.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE)
        /**
         * A missing stored id, or one that matches no provider, resets to the default.
         */
        providerId = p.getString("provider", "cloudflare")
            .let { id -> if (id != null && PROVIDERS.any { it.id == id }) id else "cloudflare" }
        doh = p.getBoolean("doh", true)
        ipv6 = p.getBoolean("ipv6", true)
        // Relance automatique au démarrage si dernière session activée.
        if (p.getBoolean("on", false)) connect(context, quiet = true)
    }

    /** Libellé résumé : "Cloudflare · DoH · IPv4 + IPv6". */
    fun label(): String {
        val p = provider
        val m = if (useDoh) "DoH" else "Classique"
        val i = if (ipv6) "IPv4 + IPv6" else "IPv4"
        return "${p.name} · $m · $i"
    }

    fun connect(context: Context, quiet: Boolean = false) {
        val c = context.applicationContext
        // Quiet starts straight at ON, so active is true and lookups use this resolver before the
        // check has finished.
        state = if (quiet) S.ON else S.CONNECTING
        // The cache is cleared to drop answers from a previous provider or mode; checking is
        // raised before launch so awaitReady waits from here.
        error = null; checking = true; cache.clear()
        c.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE).edit().putBoolean("on", true).apply()
        if (!quiet) ClientRemote.reportSoon(c)
        checkJob = scope.launch {
            // Goes through resolve(), so a success also fills the cache for that name.
            val r = runCatching { resolve("cloudflare.com") }
            // disconnect() cancels this job, and this check keeps a cancelled check from
            // overwriting OFF with ON or FAILED.
            if (!isActive) return@launch
            checking = false
            // resolve() already throws on an empty list, so FAILED mostly carries an exception
            // message cut to 80 characters.
            if (!r.getOrNull().isNullOrEmpty()) {
                state = S.ON
                Diag.event("DNS", "Résolveur DNS Tiviz connecté : ${label()}")
            } else {
                state = S.FAILED
                error = r.exceptionOrNull()?.message?.take(80) ?: "aucune réponse"
                Diag.event("DNS", "Résolveur DNS Tiviz : échec de connexion (${label()}) : $error")
            }
        }
    }

    fun disconnect(context: Context) {
        // Cancelling first stops a pending check from later setting ON or FAILED.
        checkJob?.cancel(); checking = false
        state = S.OFF; error = null; cache.clear()
        context.applicationContext.getSharedPreferences("tiviz_dns", Context.MODE_PRIVATE)
            .edit().putBoolean("on", false).apply()
        Diag.event("DNS", "Résolveur DNS Tiviz déconnecté")
        ClientRemote.reportSoon(context)
    }

    override fun lookup(hostname: String): List<InetAddress> {
        if (active && hostname.any { !it.isDigit() && it != '.' } &&
            !hostname.contains(':') && !hostname.equals("localhost", ignoreCase = true)) {
            // Any exception or empty result falls through to the system resolver instead of
            // failing the request.
            runCatching { resolve(hostname) }.getOrNull()
                ?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        // Repli : résolution normale du système.
        return try { InetAddress.getAllByName(hostname).toList() }
        catch (e: NullPointerException) {
            // Rethrown as UnknownHostException, the type this lookup otherwise reports, with the
            // NullPointerException kept as cause.
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
        }
    }

    fun resolve(hostname: String): List<InetAddress> {
        val key = hostname.lowercase()
        // An entry counts only while until is in the future; expired ones are ignored here and
        // overwritten below.
        cache[key]?.takeIf { it.until > System.currentTimeMillis() }?.let { return it.addrs }
        // Provider and mode are read once so both queries use the same settings even if they
        // change meanwhile.
        val p = provider; val doh = useDoh
        // Type 1 asks for A records; an exception here aborts resolve, unlike the AAAA query
        // below.
        val v4 = query(p, doh, hostname, 1)
        // A failed AAAA query (type 28) becomes an empty answer, so IPv4 results still return.
        val v6 = if (ipv6) runCatching { query(p, doh, hostname, 28) }.getOrDefault(DnsCodec.Answer(300, emptyList())) else null
        val addrs = ArrayList<InetAddress>(v4.addrs + (v6?.addrs ?: emptyList()))
        if (addrs.isEmpty()) throw UnknownHostException("$hostname : aucune adresse")
        // Uses the lower of the A TTL and the AAAA TTL (the latter only if non-empty), clamped to
        // 30–3600 s: A 120 with AAAA 7200 gives 120, while A 10 with no AAAA gives 30, an entry
        // living 30000 ms.
        val ttl = minOf(v4.ttl, (v6?.takeIf { it.addrs.isNotEmpty() } ?: v4).ttl).coerceIn(30, 3600)
        cache[key] = Entry(addrs, System.currentTimeMillis() + ttl * 1000L)
        return addrs
    }

    fun query(p: Provider, doh: Boolean, hostname: String, type: Int): DnsCodec.Answer {
        val q = StreamUtils.query(type, hostname)
        return if (doh) {
            val resp = dohClient.newCall(
                Request.Builder().url(p.doh)
                    .header("Accept", "application/dns-message").header("User-Agent", "Tiviz")
                    .post(q.toRequestBody("application/dns-message".toMediaType())).build()
            ).execute()
            resp.use { r ->
                if (!r.isSuccessful) throw IOException("DoH HTTP ${r.code}")
                StreamUtils.parse((r.body ?: throw IOException("réponse DoH vide")).bytes())
            }
        } else classic(p.ips, q)
    }

    /** UDP/53 simple : essaie les IP du fournisseur l'une après l'autre. */
    fun classic(ips: List<String>, q: ByteArray): DnsCodec.Answer {
        // Keeps the last error so the caller sees why the final server failed; an empty ips list
        // throws the fixed message instead.
        var last: Exception? = null
        for (ip in ips) {
            try {
                DatagramSocket().use { s ->
                    s.soTimeout = 2500
                    s.send(DatagramPacket(q, q.size, dnsTarget(ip)))
                    // Replies longer than this 4096-byte buffer are truncated; the copy below
                    // trims it to the received length before parsing.
                    val buf = ByteArray(4096)
                    val pk = DatagramPacket(buf, buf.size)
                    s.receive(pk)
                    // Returning from inside use ends the loop on the first server that answers and
                    // still closes the socket.
                    return StreamUtils.parse(buf.copyOf(pk.length))
                }
            } catch (e: Exception) { last = e }
        }
        throw last ?: IOException("aucun serveur")
    }

    /** Suspend jusqu'à la fin de la vérification de connexion, ou jusqu'à
     *  l'expiration du délai total. */
    suspend fun awaitReady(timeoutMs: Long) {
        val start = System.currentTimeMillis()
        // Returns at once when no check is running, and returns without error on timeout, leaving
        // the caller to read state.
        while (checking && System.currentTimeMillis() - start < timeoutMs) {
            delay(100)
        }
    }
}
