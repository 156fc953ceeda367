/*
 * Keeps the device in step with a remote panel: open verifies and parses a signed configuration,
 * apply merges its playlist part into PlaylistStore, and failures, playback and VPN state are
 * pushed back in the background. sync and login both run apply while holding lock, so two merges
 * never interleave. listen does one sync, launches syncLoop and then calls streamEvents again and
 * again with a growing pause. Shared state lives in one SharedPreferences file (token, managed
 * users, host map, bad hosts, refresh counters) and in Compose state fields the UI can observe.
 * The failover paths act only on playlists whose user is in managedUsers, which init or open must
 * fill first.
 */
package com.gallera.stream

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Synchronisation avec le panel : reçoit la playlist et pousse les événements
 *  (lecture, échecs, tunnel VPN). Les envois se font en arrière-plan. */
object PanelSync {

    /**
     * Tri-state: null until the first successful sync or login. After that it holds the config's
     * known flag.
     */
    var known by mutableStateOf<Boolean?>(null)

    /**
     * Wall-clock milliseconds of the last config that sync or login received. It stays 0 until
     * then.
     */
    var lastOk by mutableLongStateOf(0L)

    /**
     * True whenever the embedded public-key text used by open is non-blank. Every outgoing report
     * and sync path checks this first.
     */
    fun getEnabled(): Boolean = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEvFEf6cjnQMwT58hnIg7k1VMjRYfAQOlh1I0dgpKL/MU79APnxS2EEbZYyXH//0rCQYGZsOaRnCjviZEFkO6erg==".isNotBlank()

    /** Utilisateurs des serveurs venant du panel. */
    val managedUsers = mutableStateOf<Set<String>>(emptySet())

    /**
     * Held by sync and login around apply, so two configs are never merged into PlaylistStore at
     * the same time.
     */
    internal val lock = Mutex()

    /**
     * Restores the token and the managed-user set from preferences. The token is only loaded when
     * Mem.value is still empty, so a token already set by open is not overwritten.
     */
    fun init(context: Context) {
        if (Mem.value.isEmpty()) {
            val sp = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
            Mem.value = sp.getString("panel_token", "") ?: ""
        }
        // getStringSet is given a non-null default, so the set is empty rather than null when
        // nothing has been stored yet.
        managedUsers.value = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
            .getStringSet("panel_users", emptySet())!!.toSet()
    }

    /** L'URL vient-elle d'un serveur du panel ? Lecture seule : n'initialise rien. */
    fun isManaged(url: String): Boolean {
        // Before any managed users are known, no URL counts as managed, so the failover paths stay
        // idle.
        if (managedUsers.value.isEmpty()) return false
        // The user is the second element of the triple from Mem.xtreamParts. A URL it cannot split
        // is treated as unmanaged.
        val user = Mem.xtreamParts(url)?.second ?: return false
        return user in managedUsers.value
    }

    /** Une connexion vient d'échouer : essaie de basculer sur un autre domaine du serveur. */
    fun failover(context: Context, url: String) {
        // The same guards as onServerTrouble are applied here, because apply calls failover
        // directly after a failed reload.
        if (!getEnabled() || !isManaged(url)) return
        val app = context.applicationContext
        // Only the application context is captured, so the background job does not keep an
        // activity alive.
        troubleScope.launch { failoverJob(url, app) }
    }

    /** Heure du dernier problème serveur traité. */
    @Volatile var lastTrouble: Long = 0L

    /**
     * Incremented by reportPlaying for each new report. Each queued run compares its own number
     * against this to drop superseded reports.
     */
    @Volatile var playingSeq: Int = 0

    @Volatile var streamCall: Call? = null

    /** Le serveur pose problème : bascule de domaine, au plus une fois toutes les 90 s. */
    fun onServerTrouble(context: Context, url: String) {
        // Example: trouble at t=0 s switches domains. Trouble at t=60 s is ignored. Trouble at
        // t=95 s switches again, because 95 000 − 0 ≥ 90 000.
        if (!getEnabled() || !isManaged(url)) return
        val now = System.currentTimeMillis()
        if (now - lastTrouble < 90_000) return
        // The stamp is set before failover is launched, so a burst of calls from several threads
        // mostly collapses into one attempt.
        lastTrouble = now
        failover(context, url)
    }

    /** Domaines mis de côté, avec l'heure à laquelle chacun peut être réessayé.
     *  Ils réapparaissent donc tout seuls au bout de 10 minutes. */
    fun badHosts(context: Context): Set<String> {
        // Stored as a JSON object that maps each host to its retry time in epoch milliseconds. An
        // unreadable value is treated as empty.
        val sp = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        val map = runCatching { JSONObject(sp.getString("panel_bad", "{}") ?: "{}") }.getOrElse { JSONObject() }
        val now = System.currentTimeMillis()
        // Hosts whose retry time has passed are filtered out here but left in storage. Only
        // markBad prunes them.
        return map.keys().asSequence().filter { map.optLong(it) > now }.toSet()
    }

    fun markBad(context: Context, host: String) {
        val sp = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        val map = runCatching { JSONObject(sp.getString("panel_bad", "{}") ?: "{}") }.getOrElse { JSONObject() }
        val now = System.currentTimeMillis()
        // The keys are copied to a list first, so entries can be removed without touching the live
        // iterator.
        for (key in map.keys().asSequence().toList()) {
            if (map.optLong(key) <= now) map.remove(key)
        }
        // Example: marked at now = 1 000 000 ms, the host stays bad until 1 600 000 ms (10
        // minutes). Marking it again restarts the window.
        map.put(host, now + 10 * 60 * 1000L)
        sp.edit().putString("panel_bad", map.toString()).apply()
    }

    /**
     * Compose state that sync bumps only when apply reports a change, so observers can react to
     * each effective merge.
     */
    var appliedVer by mutableIntStateOf(0)
        internal set

    /** Compteur : une URL de playlist a été changée par le panel. */
    var urlChangeNotice by mutableLongStateOf(0L)
    /** Changement survenu sur la playlist actuellement affichée. */
    var activeUrlChangeNotice by mutableLongStateOf(0L)

    /**
     * Uses OkHttp's default timeouts. alive is its only caller here.
     */
    private val client by lazy { OkHttpClient.Builder().build() }

    val eventClient by lazy { OkHttpClient.Builder().build() }

    /**
     * A single thread runs playing reports in the order they were submitted. It is a daemon
     * thread, so it never keeps the process alive.
     */
    val playingExec: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } }

    /**
     * SupervisorJob keeps one failed background send or failover from cancelling the others. Work
     * runs on the IO dispatcher.
     */
    val troubleScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Blocking. It returns true only for a 2xx response whose body parses as JSON containing a
     * user_info object. Network errors, bad JSON and a missing body all end in false.
     */
    fun alive(host: String, user: String, pass: String): Boolean = runCatching {
        val url = "$host/player_api.php?username=${URLEncoder.encode(user, "UTF-8")}" +
            "&password=${URLEncoder.encode(pass, "UTF-8")}"
        val req = Request.Builder().url(url).build()
        client.newCall(req).execute().use { resp ->
            resp.isSuccessful && JSONObject(resp.body?.string().orEmpty()).optJSONObject("user_info") != null
        }
    }.getOrDefault(false)

    /** Client des tests rapides de domaine. */
    private val quickClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Same check as alive, but through quickClient.
     */
    fun quickAlive(host: String, user: String, pass: String): Boolean = runCatching {
        val url = "$host/player_api.php?username=${URLEncoder.encode(user, "UTF-8")}" +
            "&password=${URLEncoder.encode(pass, "UTF-8")}"
        val req = Request.Builder().url(url).build()
        quickClient.newCall(req).execute().use { resp ->
            resp.isSuccessful && JSONObject(resp.body?.string().orEmpty()).optJSONObject("user_info") != null
        }
    }.getOrDefault(false)

    /** Nom de l'appareil envoyé au panel. */
    fun model(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(60)

    /** Version de l'application, « ? » si elle est illisible. */
    fun version(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "?"

    /** Retrait local d'une playlist du panel : mémorisé avec l'horodatage du panel connu. */
    fun noteLocalRemoval(context: Context, url: String) {
        // Records that the user removed this playlist locally, stamped with the current panel_ts.
        // apply keeps it suppressed until a config with a later ts arrives.
        val user = Mem.xtreamParts(url)?.second ?: return
        val sp = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        val removed = sp.getStringSet("panel_removed_users", emptySet())!!.toMutableSet()
        removed.add(user)
        val overrides = runCatching {
            JSONObject(sp.getString("panel_local_override_ts", "{}") ?: "{}")
        }.getOrDefault(JSONObject())
        // The stamp is the panel timestamp, not the local clock, so it compares directly with
        // cfg.ts in apply.
        overrides.put(user, sp.getLong("panel_ts", 0L))
        sp.edit()
            .putStringSet("panel_removed_users", removed)
            .putString("panel_local_override_ts", overrides.toString())
            .apply()
    }

    /** Nom du serveur donné par le panel, « Serveur » à défaut. */
    fun serverDisplayName(context: Context, url: String): String {
        val user = Mem.xtreamParts(url)?.second ?: return "Serveur"
        val sp = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // optString yields an empty string for a user that is missing, which the blank check turns
        // into the default name.
        return runCatching { JSONObject(sp.getString("panel_server_names", "{}") ?: "{}").optString(user) }
            .getOrNull()?.takeIf { it.isNotBlank() } ?: "Serveur"
    }

    /** Vérifie la signature d'une réponse du panel, la lit et applique ce qui ne
     *  touche pas aux playlists. Renvoie null si la réponse est refusée. */
    fun open(context: Context, id: String, body: String): PanelLogic.Config? {
        // These parses and getString calls sit outside runCatching, so a body that is not JSON, or
        // lacks d or s, throws out of open.
        val json = JSONObject(body)
        val data = Base64.decode(json.getString("d"), Base64.DEFAULT)
        val sig = Base64.decode(json.getString("s"), Base64.DEFAULT)
        val verified = runCatching {
            // PEM armour lines and all whitespace are stripped before decoding, so the key text
            // works with or without header lines.
            val der = Base64.decode(
                Regex("-----[A-Z ]+-----|\\s").replace(
                    "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEvFEf6cjnQMwT58hnIg7k1VMjRYfAQOlh1I0dgpKL/MU79APnxS2EEbZYyXH//0rCQYGZsOaRnCjviZEFkO6erg==",
                    ""
                ),
                Base64.DEFAULT
            )
            // The decoded bytes are read as an X.509 SubjectPublicKeyInfo for an EC key.
            val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(der))
            // The signature in s must be an ECDSA signature over SHA-256 of the raw decoded d
            // bytes, not over the text of the body.
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(key)
            verifier.update(data)
            // Any exception while building the key or checking the signature counts as a failed
            // check.
            verifier.verify(sig)
        }.getOrDefault(false)
        if (!verified) {
            Diag.append("ERROR", "Panel : signature refusée", "")
            return null
        }
        // Only the verified bytes are parsed. Nothing from the unsigned envelope except d and s is
        // used.
        val text = String(data, Charsets.UTF_8)
        val parsed = runCatching {
            val root = JSONObject(text)
            val plArr = root.optJSONArray("playlists")
            val playlists = ArrayList<PanelLogic.Pl>()
            for (i in 0 until (plArr?.length() ?: 0)) {
                val o = plArr!!.getJSONObject(i)
                val hostsArr = o.optJSONArray("hosts")
                val name = o.optString("name")
                val host = o.optString("host")
                // Alternative domains for the same account. They feed the host map and stableUrl.
                val hosts = ArrayList((0 until (hostsArr?.length() ?: 0)).map { hostsArr!!.getString(it) })
                val user = o.optString("user")
                val pass = o.optString("pass")
                val plId = o.optString("id")
                val pl = PanelLogic.Pl(
                    name, host, hosts, user, pass, plId,
                    o.optLong("refreshVersion", 0L), o.optBoolean("hidden", false)
                )
                // Entries with a blank host or user are dropped silently, while the other entries
                // are kept.
                if (host.isNotBlank() && user.isNotBlank()) playlists.add(pl)
            }
            val annArr = root.optJSONArray("announcements")
            val announcements = ArrayList<PanelLogic.Ann>()
            for (i in 0 until (annArr?.length() ?: 0)) {
                // Non-object entries are skipped instead of failing the whole parse.
                val a = annArr!!.optJSONObject(i) ?: continue
                val annId = a.optLong("id")
                val title = a.optString("title")
                val annBody = a.optString("body")
                val ann = PanelLogic.Ann(
                    annId, title, annBody,
                    if (a.isNull("expires")) 0L else a.optLong("expires"),
                    a.optInt("showSec", 15).coerceIn(0, 300)
                )
                // An announcement needs a positive id and at least one non-blank text field.
                if (annId <= 0L || (title.isBlank() && annBody.isBlank())) continue
                announcements.add(ann)
            }
            // id and ts are required: if either is missing, getString or getLong throws, the parse
            // yields null, and open returns null.
            val cfgId = root.getString("id")
            val ts = root.getLong("ts")
            val isKnown = root.optBoolean("known")
            val status = root.optString("status")
            // Android's optString returns the text null for a JSON null, so that text is mapped to
            // empty.
            val diagRequest = root.optString("diagRequest").takeUnless { it == "null" } ?: ""
            // A VPN profile is built only when its config text is non-blank. Otherwise vpn is
            // null.
            val vpn = root.optJSONObject("vpn")?.let { v ->
                v.optString("config").takeIf { it.isNotBlank() }?.let { conf ->
                    PanelVpn.Profile(v.optString("id"), v.optString("name"), conf, v.optBoolean("auto"), v.optBoolean("allApps"))
                }
            }
            // Only requests with an id of 1 to 64 characters and one of five allowed types are
            // kept. Entries of type domains are excluded here and handled by domainReq below.
            val reports = root.optJSONArray("reports")?.let { arr ->
                (0 until arr.length())
                    .mapNotNull { i -> arr.optJSONObject(i)?.let { it.optString("req") to it.optString("type") } }
                    .filter { (req, type) ->
                        req.isNotBlank() && req.length <= 64 &&
                            type in setOf("stats", "speed", "net", "video", "tscap")
                    }
            } ?: emptyList()
            // An update is accepted only with a version matching PanelUpdate.VERSION_RE and an
            // https URL of at most 500 characters. Notes are cut to 600 characters.
            val update = root.optJSONObject("update")?.let { u ->
                val version = u.optString("version")
                val url = u.optString("url")
                val notes = u.optString("notes")
                if (PanelUpdate.VERSION_RE.matches(version) && url.startsWith("https://", ignoreCase = true) &&
                    url.length <= 500
                ) PanelUpdate.Upd(version, url, notes.take(600)) else null
            }
            // The reset stamp is honoured only when status is deleted. Otherwise it is forced to
            // 0.
            val resetAt = if (root.optString("status") == "deleted") root.optLong("reset", 0L) else 0L
            val vpnOff = root.optString("vpnOff").takeUnless { it == "null" || it.length > 64 } ?: ""
            val backup = root.optBoolean("backup", false)
            val epgRefresh = root.optLong("epgRefresh", 0L)
            val token = root.optString("token").takeUnless { it == "null" } ?: ""
            val liveStats = root.optString("liveStats").takeUnless { it == "null" || it.length > 64 } ?: ""
            val restartN = root.optJSONObject("restart")?.optLong("n", 0L) ?: 0L
            val restartAt = root.optJSONObject("restart")?.optLong("at", 0L) ?: 0L
            // A buffer name outside the five allowed values becomes null. passthrough and autoFps
            // stay null when absent or JSON null, which keeps them distinct from false. The whole
            // set is dropped unless n is positive.
            val clientSet = root.optJSONObject("clientSet")?.let { c ->
                val n = c.optLong("n", 0L)
                val buffer = c.optString("buffer").takeIf { it in setOf("none", "small", "medium", "large", "xlarge") }
                val passthrough = if (c.has("passthrough") && !c.isNull("passthrough")) c.optBoolean("passthrough") else null
                val autoFps = if (c.has("autoFps") && !c.isNull("autoFps")) c.optBoolean("autoFps") else null
                PanelLogic.ClientSet(n, buffer, passthrough, autoFps).takeIf { n > 0L }
            }
            // Dropped unless n is positive and provider matches a known TivizDns provider id. doh
            // and ipv6 default to true when absent.
            val dnsSet = root.optJSONObject("dnsSet")?.let { d ->
                val n = d.optLong("n", 0L)
                PanelLogic.DnsSet(n, d.optBoolean("on", false), d.optString("provider"), d.optBoolean("doh", true), d.optBoolean("ipv6", true))
                    .takeIf { set -> n > 0L && TivizDns.PROVIDERS.any { it.id == set.provider } }
            }
            // Demande de test de domaines : la première entrée « domains » valide.
            val domainReq = root.optJSONArray("reports")?.let { arr ->
                (0 until arr.length()).firstNotNullOfOrNull { i ->
                    arr.optJSONObject(i)
                        ?.takeIf { it.optString("type") == "domains" && it.optString("req").length in 1..64 }
                        ?.let { r ->
                            val hosts = r.optJSONArray("hosts")?.let { h ->
                                (0 until minOf(h.length(), 60)).map { h.getString(it) }
                            } ?: emptyList()
                            // At most 60 hosts are read, and only http or https ones are kept. A
                            // non-string entry makes getString throw, which fails the whole parse.
                            r.optString("req") to hosts.filter { it.startsWith("http://") || it.startsWith("https://") }
                        }
                }
            }
            PanelLogic.Config(
                cfgId, ts, isKnown, status, playlists, announcements, diagRequest, vpn, reports, update,
                resetAt, vpnOff, backup, epgRefresh, token, liveStats, restartN, restartAt, clientSet, dnsSet, domainReq
            )
        }.getOrNull()
        // Any exception inside the parse block ends here as a null return.
        val config = parsed ?: return null
        // The side effects below run only for a config whose id equals the id passed in. A config
        // for another id can still be returned further down.
        if (config.id == id) {
            val resetAt = config.resetAt
            // The reset runs only when resetAt is positive, newer than the stored panel_reset_done
            // stamp, and the J.running check passes. In that case open stops and returns null.
            if (resetAt > 0L && !J.running && resetAt > context.applicationContext
                    .getSharedPreferences("zapy_device", Context.MODE_PRIVATE).getLong("panel_reset_done", 0L)
            ) {
                J.wipeAndRestart(context, config.resetAt)
                return null
            }
        }
        if (config.id == id) {
            // The backup flag is stored on every matching config, whatever its ts.
            context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).edit()
                .putBoolean("panel_backup", config.backup).apply()
        }
        if (config.id == id && config.token.isNotEmpty()) {
            val token = config.token
            // A new token is accepted only if it differs, has 16 to 128 characters and contains
            // only letters or digits. A 20-character alphanumeric token passes, while one
            // containing a hyphen is ignored.
            if (token != Mem.value && token.length in 16..128 && token.all { it.isLetterOrDigit() }) {
                Mem.value = token
                context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE).edit()
                    .putString("panel_token", token).apply()
            }
        }
        if (config.id == id && config.epgRefresh > 0L) {
            val sp = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
            // Acts only when the requested stamp is newer than the stored one and channels are
            // loaded. The stamp is saved before Xmltv.start, so repeating the same value does not
            // restart the guide.
            if (config.epgRefresh > sp.getLong("panel_epg_refresh", 0L) && PlaylistStore.channels.isNotEmpty()) {
                sp.edit().putLong("panel_epg_refresh", config.epgRefresh).apply()
                Diag.event("EPG", "Mise à jour du guide demandée depuis le panel", null)
                Xmltv.start(context.applicationContext, PlaylistStore.epgUrls, PlaylistStore.channels, true)
            }
        }
        if (config.id == id) ClientRemote.offer(context, config)
        if (config.id == id) {
            PanelNews.offer(context, config.announcements)
            val diagRequest = config.diagRequest
            // The request id is saved with commit (synchronous) before the thread starts. A config
            // arriving right after then sees it as done and does not run the diagnostic twice.
            if (diagRequest.isNotBlank() && diagRequest.length <= 64) {
                val sp = context.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
                if (sp.getString("diag_done", "") != diagRequest) {
                    sp.edit().putString("diag_done", diagRequest).commit()
                    val app = context.applicationContext
                    val thread = Thread { runDiagnostic(sp, app, diagRequest) }
                    thread.isDaemon = true
                    thread.start()
                }
            }
            PanelVpn.offerOff(context, config.vpnOff)
            PanelVpn.offer(context, config.vpn)
            PanelReports.answer(context, config.reports)
            config.domainReq?.let { PanelReports.answerDomains(context, it.first, it.second) }
            PanelUpdate.offer(context, config.update)
            PanelLive.offer(context, config.live)
        }
        val sp = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // Playlist state is accepted unless the config is more than 60 s older than panel_ts. With
        // a stored value of 1 000 000, ts 950 000 passes (1 010 000 ≥ 1 000 000) and ts 930 000 is
        // rejected.
        if (config.id == id && config.ts + 60_000L >= sp.getLong("panel_ts", 0L)) {
            // maxOf keeps panel_ts from moving backwards when a slightly older config is accepted.
            val editor = sp.edit().putLong("panel_ts", maxOf(config.ts, sp.getLong("panel_ts", 0L)))
            val hostMap = JSONObject()
            // Maps each user to the primary host followed by its alternates, with duplicates
            // removed.
            config.playlists.forEach { hostMap.put(it.user, JSONArray((listOf(it.host) + it.hosts).distinct())) }
            val names = JSONObject()
            config.playlists.forEach { names.put(it.user, it.name) }
            editor.putString("panel_hostmap", hostMap.toString())
                .putString("panel_server_names", names.toString()).apply()
            // An unknown device manages nobody. A known device with playlists manages exactly
            // those users. A known device with an empty list keeps the current set.
            val users = when {
                !config.known -> emptySet()
                config.playlists.isNotEmpty() -> config.playlists.map { it.user }.toSet()
                else -> managedUsers.value
            }
            if (users != managedUsers.value) {
                // The outgoing set is kept as panel_previous_users, which apply reads to detect
                // renamed or vanished users.
                sp.edit().putStringSet("panel_previous_users", managedUsers.value)
                    .putStringSet("panel_users", users).apply()
                managedUsers.value = users
            }
            return config
        }
        // Reached when the id does not match or the config is too old, so callers skip apply.
        return null
    }

    /** Déclare tout de suite au panel un domaine qui ne répond pas. Dédupliqué :
     *  le même domaine avec le même détail est signalé une fois toutes les 10 min. */
    private val failSent = HashMap<String, Long>()
    /**
     * Failed domains are de-duplicated by host and detail. A second call within 10 minutes with
     * the same pair returns at once, and a different detail for the same host is still sent.
     */
    fun reportFail(context: Context, fromUrl: String?, host: String?, kind: String?, detail: String) {
        if (!getEnabled()) return
        val now = System.currentTimeMillis()
        // Locked because reports can arrive from player and network threads at the same time.
        synchronized(failSent) {
            val key = "$host|$detail"
            if (now - (failSent[key] ?: 0L) < 10 * 60 * 1000L) return
            failSent[key] = now
        }
        val app = context.applicationContext
        val zid = ZapyId.get(app)

        val list = fromUrl?.let { url ->
            // match exact, ou même utilisateur et mot de passe dans le chemin du flux
            val path = runCatching { URLDecoder.decode(URI(url).rawPath ?: "", "UTF-8") }.getOrDefault(url)
            PlaylistStore.lists.firstNotNullOfOrNull { p ->
                Mem.xtreamParts(p.url)?.let { (_, u, pw) ->
                    if (p.url == url || (u.isNotEmpty() && "/$u/$pw/" in path)) (p.name to u) else null
                }
            }
        }
        // Without a matching playlist, the user comes straight from the failing URL, or stays
        // empty.
        val user = list?.second ?: fromUrl?.let { Mem.xtreamParts(it) }?.second.orEmpty()
        val listName = list?.first ?: PlaylistStore.lists.firstOrNull { it.url == fromUrl }?.name.orEmpty()
        // Captured on the calling thread, so the reported tunnel state is the one at the moment of
        // failure.
        val tunnel = tunnelInfo(app)
        troubleScope.launch(Dispatchers.IO) {
            sendFailure(zid, user, listName, host, kind, detail, tunnel, app)
        }
    }

    /** Signale au panel la lecture en cours ; seul le dernier signalement compte. */
    fun reportPlaying(context: Context, url: String?, name: String, detail: String?, time: Long) {
        if (!getEnabled()) return
        val app = context.applicationContext
        // The number is taken before the task is queued. A later call bumps playingSeq, and the
        // earlier queued run then sees that it is stale.
        playingSeq++
        val seq = playingSeq
        playingExec.execute { sendPlaying(seq, app, url, name, detail, time) }
    }

    /** Signale au panel l'état du tunnel VPN. */
    fun reportVpn(context: Context, profile: String?, on: Boolean) {
        if (!getEnabled()) return
        val app = context.applicationContext
        val zid = ZapyId.get(app)
        troubleScope.launch(Dispatchers.IO) { sendVpn(zid, on, profile) }
    }

    /** État technique envoyé au panel. */
    fun tunnelInfo(context: Context): String = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Picks the first network with a VPN transport, if any, to report its interface name.
        val vpnNetwork = cm?.allNetworks?.firstOrNull {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
        val iface = vpnNetwork?.let { cm.getLinkProperties(it)?.interfaceName }
        val ifaceTxt = iface?.let { " · interface $it" }.orEmpty()
        // Private DNS status needs API 28 and is read from the active network's link properties.
        val privateDns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            cm?.activeNetwork?.let { cm.getLinkProperties(it) }?.isPrivateDnsActive == true
        val privateTxt = " · DNS privé actif".takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && privateDns }.orEmpty()
        val tiviz = " · résolveur DNS Tiviz (${TivizDns.label()})".takeIf { TivizDns.active }.orEmpty()
        // The first word (Oui/Non) depends only on the tunnel kind from Mem.info. Any exception in
        // this block yields inconnu.
        when (Mem.info(context).kind) {
            NetTunnel.Kind.PANEL_VPN ->
                "Oui · VPN Tiviz (WireGuard${PanelVpn.assigned?.let { ", ${it.name}" } ?: ""})$ifaceTxt"
            NetTunnel.Kind.OTHER_VPN -> "Oui · VPN d'une autre application$ifaceTxt$tiviz"
            NetTunnel.Kind.OTHER_DNS_APP -> "Non · résolveur DNS d'une autre application$ifaceTxt$tiviz"
            NetTunnel.Kind.NONE -> "Non$privateTxt$tiviz"
        }
    }.getOrDefault("inconnu")

    /** Paramètres d'URL décrivant l'état du VPN. */
    fun vpnParams(): String {
        // Example: with the tunnel on and profile name "A B", this gives &vpn=1&vpnn=A+B. With it
        // off, only &vpn=0.
        val on = WgVpn.state == WgVpn.S.ON
        val name = if (on) "&vpnn=${URLEncoder.encode(PanelVpn.assigned?.name.orEmpty(), "UTF-8")}" else ""
        return "&vpn=${if (on) "1" else "0"}$name"
    }

    /** Applique une config reçue : retire les playlists cachées, met à jour les
     *  playlists reçues et ajoute les nouvelles. Charge la première playlist
     *  ajoutée quand la box n'en a aucune. */
    suspend fun apply(context: Context, cfg: PanelLogic.Config): Boolean {
        val sp = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // This local copy shadows the property and includes hidden playlists. It is compared with
        // the previous set to find playlists that left the panel entirely.
        val managedUsers = cfg.playlists.map { it.user }.toSet()
        // Hidden playlists are taken off the box, but their stored data is kept, unlike
        // goneFromPanel removals below.
        val removed = cfg.playlists.filter { it.hidden }.map { it.user }.toSet()
        var removedCurrent = false
        var removedAny = false
        // Retrait piloté par le panel : la playlist et ses réglages restent sur la box.
        for (i in PlaylistStore.lists.indices.reversed()) {
            val user = Mem.xtreamParts(PlaylistStore.lists[i].url)?.second ?: continue
            if (user !in removed) continue
            removedAny = true
            if (i == PlaylistStore.active) removedCurrent = true
            PlaylistStore.ensure(context)
            // ensure may have changed the list, so the index is checked again before removing.
            if (i !in PlaylistStore.lists.indices) continue
            // Retrait sans effacer les données de la playlist.
            val current = i == PlaylistStore.active
            PlaylistStore.lists.removeAt(i)
            PlaylistStore.extraCache.clear()
            // Example: with lists [A,B,C] and active 2, removing index 0 gives active 1. Removing
            // the active index 1 keeps active 1, which now points at C. Removing index 2 while C
            // was active clamps active to 1.
            PlaylistStore.active = when {
                PlaylistStore.lists.isEmpty() -> 0
                i < PlaylistStore.active -> PlaylistStore.active - 1
                current -> (i.coerceAtMost(PlaylistStore.lists.size - 1))
                else -> PlaylistStore.active.coerceAtMost(PlaylistStore.lists.size - 1)
            }
            PlaylistStore.persist(context)
            if (PlaylistStore.lists.isEmpty()) PlaylistStore.setItems(emptyList(), null)
            PlaylistStore.multiVer++
        }
        val active = cfg.playlists.filter { !it.hidden }.map { it.user }.toSet()
        // Playlists retirées localement : pas remises, sauf si le panel est plus
        // récent que le retrait.
        val locallyRemoved = run {
            val current = sp.getStringSet("panel_removed_users", emptySet())!!.toMutableSet()
            val overrides = runCatching {
                JSONObject(sp.getString("panel_local_override_ts", "{}") ?: "{}")
            }.getOrDefault(JSONObject())
            active.forEach { user ->
                if (overrides.has(user) && cfg.ts > overrides.optLong(user, Long.MAX_VALUE)) {
                    current.remove(user); overrides.remove(user)
                }
            }
            current.retainAll(active)
            sp.edit()
                .putStringSet("panel_removed_users", current)
                .putString("panel_local_override_ts", overrides.toString())
                .apply()
            current.toSet()
        }
        val assignable = cfg.playlists.filter { !it.hidden && it.user !in locallyRemoved }
        // A snapshot of name and URL by row. Update actions refer to these indices, and the rows
        // are found again by URL later.
        val before = PlaylistStore.lists.map { it.name to it.url }.toMutableList()
        val toAdd = mutableListOf<PanelLogic.Action>()
        // Utilisateur connu pour chaque playlist du panel, pour retrouver sa ligne.
        val idMap = runCatching {
            JSONObject(sp.getString("panel_playlist_users", "{}") ?: "{}")
        }.getOrDefault(JSONObject())
        val changedUserById = HashMap<String, String>()
        assignable.forEach { config ->
            val oldUser = idMap.optString(config.id).takeIf { user -> user.isNotBlank() }
            val entry = before.firstOrNull { Mem.xtreamParts(it.second)?.second == config.user }
            val entryUser = entry?.let { Mem.xtreamParts(it.second)?.second }
            if (oldUser != null) changedUserById[config.id] = oldUser
            else if (entryUser != null) changedUserById[config.id] = entryUser
        }
        val previousPanelUsers = sp.getStringSet("panel_previous_users", emptySet()).orEmpty()
        val previousPanelOnlyUsers = previousPanelUsers - active
        // Fallback when nothing else links them. Previously {alice}, now one playlist with user
        // bob and no recorded history: bob's config is tied to alice's row, so that row is updated
        // instead of a new one added.
        if (assignable.size == 1 && changedUserById[assignable.first().id] == null &&
            previousPanelOnlyUsers.size == 1
        ) {
            changedUserById[assignable.first().id] = previousPanelOnlyUsers.first()
        }
        val badHosts = badHosts(context)
        // Picks the first of the primary and alternate hosts that is not currently marked bad,
        // else the primary. A null result from xtreamUrl skips the playlist.
        fun stableUrl(configuration: PanelLogic.Pl): String? {
            val hosts = (listOf(configuration.host) + configuration.hosts).filter { it.isNotBlank() }.distinct()
            val host = hosts.firstOrNull { it !in badHosts } ?: configuration.host
            return PlaylistLogic.xtreamUrl(host, configuration.user, configuration.pass)
        }
        // Rows already claimed, so two panel playlists can never update the same row.
        val used = mutableSetOf<Int>()
        assignable.forEach { configuration ->
            val wantedUrl = stableUrl(configuration) ?: return@forEach
            val oldUser = changedUserById[configuration.id]
            // A row holding the current user is preferred. Failing that, a row holding the old
            // user is used.
            val targetIndex = before.indices.firstOrNull { index ->
                index !in used && Mem.xtreamParts(before[index].second)?.second == configuration.user
            } ?: oldUser?.takeIf { it.isNotBlank() }?.let { oldName ->
                before.indices.firstOrNull { index -> index !in used && Mem.xtreamParts(before[index].second)?.second == oldName }
            }
            val name = configuration.name.ifBlank { PlaylistStore.hostOf(wantedUrl) }
            if (targetIndex == null) toAdd.add(PanelLogic.Action.Add(name, wantedUrl))
            else {
                used.add(targetIndex)
                // An update is queued only when the URL or the display name actually differs.
                if (before[targetIndex].second != wantedUrl || before[targetIndex].first != name)
                    toAdd.add(PanelLogic.Action.Update(name, targetIndex, wantedUrl))
            }
        }

        // Playlists qui ne sont plus dans le panel : retirées de la box.
        val currentPanelOnlyUsers = sp.getStringSet("panel_previous_users", emptySet())!!.toSet()
        val goneFromPanel = currentPanelOnlyUsers - managedUsers
        var activeUrlToLoad: String? = null
        var reloadExtras = false
        var keepData = false
        if (goneFromPanel.isNotEmpty()) {
            // Decided before the removals, since removing rows moves the active index.
            val activeGone = PlaylistStore.lists.getOrNull(PlaylistStore.active)
                ?.let { Mem.xtreamParts(it.url)?.second in goneFromPanel } == true
            for (i in PlaylistStore.lists.indices.reversed()) {
                val user = Mem.xtreamParts(PlaylistStore.lists[i].url)?.second
                if (user != null && user in goneFromPanel) {
                    PlaylistStore.remove(context, i)
                }
            }
            if (activeGone) activeUrlToLoad = PlaylistStore.savedUrl(context)
            else reloadExtras = true
        }
        // The full user set, hidden playlists included, becomes the baseline for the next merge.
        sp.edit().putStringSet("panel_previous_users", managedUsers).apply()
        // Mémorise l'utilisateur de chaque playlist pour la prochaine synchronisation.
        assignable.forEach { configuration -> idMap.put(configuration.id, configuration.user) }
        sp.edit().putString("panel_playlist_users", idMap.toString()).apply()
        toAdd.forEach { action ->
            when (action) {
                is PanelLogic.Action.Update -> {
                    // The row is found again by its URL, since removals above may have shifted it.
                    val index = PlaylistStore.lists.indexOfFirst { it.url == before.getOrNull(action.index)?.second }
                    // The row no longer exists, so this update is skipped.
                    if (index < 0) return@forEach
                    val oldUrl = PlaylistStore.lists.getOrNull(index)?.url
                    val updated = PlaylistStore.update(context, index, action.name, action.url)
                    if (updated) {
                        // The notice counters move only when the URL changed, not for a rename
                        // alone.
                        if (oldUrl != null && oldUrl != action.url) {
                            urlChangeNotice += 1L
                            if (index == PlaylistStore.active) activeUrlChangeNotice += 1L
                        }
                        if (index == PlaylistStore.active) {
                            activeUrlToLoad = PlaylistStore.lists[index].url
                            // keepsData décide si le rechargement garde les données de la playlist.
                            keepData = oldUrl != null && PlaylistStore.keepsData(oldUrl, action.url)
                        } else {
                            reloadExtras = true
                        }
                        val oldId = oldUrl?.let { Mem.xtreamParts(it) }
                        val newId = Mem.xtreamParts(action.url)
                        // When the user or password changed, the new credentials are checked on
                        // IO. The result is only logged and does not undo the update.
                        if (oldId != null && newId != null && (oldId.second != newId.second || oldId.third != newId.third)) {
                            val valid = withContext(Dispatchers.IO) { alive(newId.first, newId.second, newId.third) }
                            Diag.append("ERROR", if (valid)
                                "Panel : nouveaux identifiants acceptés par le fournisseur"
                            else "Panel : nouveaux identifiants refusés par le fournisseur (ou serveur injoignable)", "")
                        }
                    }
                }
                is PanelLogic.Action.Add -> {
                    // On an empty box, the playlist is loaded directly and then renamed to the
                    // panel's name.
                    if (PlaylistStore.lists.isEmpty()) {
                        if (PlaylistStore.load(context, action.url, true)) {
                            PlaylistStore.rename(PlaylistStore.active, context, action.name)
                        }
                    } else {
                        PlaylistStore.ensure(context)
                        val url = PlaylistLogic.normalizeUrl(action.url)
                        // Otherwise the row is appended only if its normalized URL is valid, not
                        // already present, and the box holds fewer than 6 playlists.
                        if (url != null && PlaylistStore.lists.none { it.url == url }
                            && PlaylistStore.lists.size < 6) {
                            val name = action.name.trim()
                            PlaylistStore.lists.add(PL(name.ifBlank { PlaylistStore.hostOf(url) }, url))
                            PlaylistStore.persist(context)
                            PlaylistStore.multiVer++
                        }
                        reloadExtras = true
                    }
                }
            }
        }
        if (removedAny) {
            Diag.event("PANEL", "playlist cachée retirée de la box (données conservées)", null)
            // La playlist affichée a été retirée : recharge celle qui devient active.
            if (removedCurrent && PlaylistStore.lists.isNotEmpty() && activeUrlToLoad == null) {
                activeUrlToLoad = PlaylistStore.savedUrl(context)
            } else if (PlaylistStore.lists.isNotEmpty()) reloadExtras = true
        }

        Diag.event("PANEL", "${toAdd.size} changement(s) appliqué(s)", null)
        activeUrlToLoad?.let {
            Diag.event("PANEL", "rechargement de la playlist en cours", null)
            // The running load is cancelled and awaited first, so two loads never run at once.
            PlaylistStore.mjob?.cancel()
            PlaylistStore.awaitIdle()
            val ok = PlaylistStore.load(context, it, false, keepData)
            if (ok) Diag.event("PANEL", "playlist en cours rechargée", null)
            else Diag.append("ERROR",
                "Panel : rechargement échoué (${PlaylistStore.error ?: "raison inconnue"})", "")
            // Rechargement échoué : tente un autre domaine.
            if (!ok) failover(context, it)
            // Extras are reloaded whether the reload worked or not.
            PlaylistStore.reloadExtras(context)
        }
        if (reloadExtras) PlaylistStore.reloadExtras(context)

        // Actualisations demandées par le panel (3 essais au plus par version).
        val refreshTargets = LinkedHashMap<String, PanelLogic.Pl>()
        cfg.playlists.forEach { config ->
            val acceptedVersion = config.id.isNotBlank() && config.refreshVersion > 0L
            val refreshKey = "panel_refresh_${config.id}"
            // Skipped when the playlist has no id, its version is not positive, or that version
            // was already completed.
            if (!acceptedVersion || config.refreshVersion <= sp.getLong(refreshKey, 0L)) return@forEach
            val tryVersionKey = "panel_refresh_try_${config.id}_v"
            val tryKey = "panel_refresh_try_${config.id}"
            // Attempts restart at 0 when the version changes. Example: version 7 is tried on three
            // merges, and the fourth sees attempts = 3 and marks it done without trying.
            val sameVersion = sp.getLong(tryVersionKey, 0L) == config.refreshVersion
            val attempts = if (sameVersion) sp.getInt(tryKey, 0) else 0
            if (attempts >= 3) {
                sp.edit().putLong(refreshKey, config.refreshVersion)
                    .remove(tryKey).remove(tryVersionKey).apply()
                Diag.report("Panel : mise à jour de la playlist abandonnée après 3 essais")
                return@forEach
            }
            // The attempt is counted before the refresh runs, so a crash mid-refresh still uses up
            // one try.
            sp.edit().putLong(tryVersionKey, config.refreshVersion)
                .putInt(tryKey, attempts + 1).apply()
            val target = PlaylistStore.lists.firstOrNull {
                Mem.xtreamParts(it.url)?.second == config.user
            }?.url
            // A playlist with no matching row on the box is marked done, so it is not retried
            // forever.
            if (target == null) {
                sp.edit().putLong(refreshKey, config.refreshVersion)
                    .remove(tryKey).remove(tryVersionKey).apply()
                Diag.report("Panel : playlist à actualiser introuvable")
            } else refreshTargets[target] = config
        }
        if (refreshTargets.isNotEmpty()) {
            Diag.event("PANEL", "mise à jour demandée pour ${refreshTargets.size} playlist(s)", null)
            // Returns a per-URL success flag. Only successes are marked done, and failures stay
            // pending for the next apply.
            val results = PlaylistStore.refreshSome(context, refreshTargets.keys)
            refreshTargets.forEach { (url, config) ->
                if (results[url] == true) sp.edit()
                    .putLong("panel_refresh_${config.id}", config.refreshVersion)
                    .remove("panel_refresh_try_${config.id}")
                    .remove("panel_refresh_try_${config.id}_v").apply()
            }
            val ok = refreshTargets.keys.count { results[it] == true }
            val summary = "Panel : $ok / ${refreshTargets.size} playlist(s) mise(s) à jour" +
                if (ok < refreshTargets.size) " (nouvel essai prévu pour les autres)" else ""
            if (ok < refreshTargets.size) Diag.report(summary) else Diag.event("PANEL", summary, null)
        }

        // True if any add or update was queued, a refresh was attempted, or a hidden playlist was
        // removed. sync uses this to bump appliedVer.
        return toAdd.isNotEmpty() || refreshTargets.isNotEmpty() || removedAny
    }

    /** Reste à l'écoute du panel ; le flux est relancé après une pause qui double
     *  à chaque coupure rapprochée (30 s au plus). */
    suspend fun listen(context: Context) {
        if (!getEnabled()) return
        val app = context.applicationContext
        // One full sync runs before the stream is opened, so the first config is applied without
        // waiting for an event.
        sync(app)
        troubleScope.launch { syncLoop(app) }
        // Example: quick drops wait 5, 10, 20, 30, 30 s. A stream that stayed up over 20 s resets
        // the wait to 5 s before the next pause.
        var backoff = 5_000L
        // Never returns normally. It ends only when the calling coroutine is cancelled, which
        // delay honours.
        while (true) {
            val started = System.currentTimeMillis()
            withContext(Dispatchers.IO) { streamEvents(app) }
            if (System.currentTimeMillis() - started > 20_000L) backoff = 5_000L
            Diag.event("PANEL", "flux SSE interrompu, reconnexion dans ${backoff / 1000L} s", null)
            delay(backoff)
            backoff = (backoff * 2L).coerceAtMost(30_000L)
        }
    }

    /** Connexion au panel avec identifiant et mot de passe.
     *  Renvoie le message d'erreur à afficher, null en cas de succès. */
    suspend fun login(context: Context, server: String, user: String, pass: String): String? {
        val app = context.applicationContext
        val zid = ZapyId.get(app)
        val sp = app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // Logging in with a user removes it from the locally removed set, so apply can add that
        // playlist again.
        val removedUsers = sp.getStringSet("panel_removed_users", emptySet())!!.toMutableSet()
        if (removedUsers.remove(user.trim())) {
            sp.edit().putStringSet("panel_removed_users", removedUsers).apply()
        }
        val (code, cfg) = withContext(Dispatchers.IO) { loginRequest(zid, server, user, pass, app) }
        // Status codes are checked before the config. Code 0 stands for no response at all.
        if (code == 401) return "Benutzername oder Passwort falsch."
        if (code == 429) return "Zu viele Versuche. Bitte in ein paar Minuten erneut versuchen."
        if (code == 0) return "Keine Verbindung zum Server. Prüfe die Internetverbindung und versuche es erneut."
        if (cfg == null || cfg.playlists.isEmpty()) return "Anmeldung fehlgeschlagen. Bitte erneut versuchen."
        // Done under lock so this merge cannot overlap a sync. If no playlist ends up on the box,
        // the loader's error is shown.
        return lock.withLock {
            known = cfg.known
            lastOk = System.currentTimeMillis()
            apply(app, cfg)
            if (PlaylistStore.lists.isEmpty()) {
                PlaylistStore.error ?: "Anmeldung fehlgeschlagen. Bitte erneut versuchen."
            } else null
        }
    }

    /** Vérification au démarrage : si le domaine de la playlist ne répond pas,
     *  bascule vers un domaine de secours du panel. */
    suspend fun startupCheck(context: Context, url: String, timeout: Long): String {
        if (!getEnabled()) return url
        // Loads the managed users first, since this can run before any sync has filled them.
        init(context)
        if (!isManaged(url)) return url
        val app = context.applicationContext
        // If connectivity cannot be queried, the device is assumed online and the check continues.
        val online = runCatching {
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetwork != null
        }.getOrDefault(true)
        if (!online) {
            Diag.event("DÉMARRAGE", "pas de réseau, domaine non vérifié", null)
            return url
        }
        // Falls back to the PanelLogic.STREAM pattern, whose groups 1 to 3 supply host, user and
        // password.
        val parts = Mem.xtreamParts(url)
            ?: PanelLogic.STREAM.find(url)?.let {
                Triple(it.groupValues[1], it.groupValues[2], it.groupValues[3])
            } ?: return url
        val (host, user, pass) = parts
        // Attend la fin d'une vérification DNS en cours (5 s au plus).
        if (TivizDns.checking) {
            TivizDns.awaitReady(5_000)
            Diag.event("DÉMARRAGE", "DNS Tiviz prêt, vérification du domaine", null)
        }
        // The deadline uses the elapsedRealtime clock, so changes to the wall clock do not shorten
        // or stretch it.
        val deadline = SystemClock.elapsedRealtime() + timeout
        val working = withContext(Dispatchers.IO) { domainToFailover(host, user, pass, app, deadline) }
            ?: return url
        val newUrl = PlaylistLogic.xtreamUrl(working, user, pass) ?: return url
        // Only a URL that is actually a stored row is rewritten. The stored value is returned
        // rather than newUrl.
        val idx = PlaylistStore.lists.indexOfFirst { it.url == url }
        if (idx < 0) return url
        Diag.event("DÉMARRAGE", "bascule sur un domaine de secours", null)
        PlaylistStore.update(app, idx, PlaylistStore.lists[idx].name, newUrl)
        return PlaylistStore.lists[idx].url
    }

    suspend fun sync(context: Context): Boolean {
        if (!getEnabled()) return false
        val app = context.applicationContext
        // The fetch and the merge both run under lock, so a login cannot apply a config in between
        // them.
        return lock.withLock {
            val cfg = withContext(Dispatchers.IO) { fetchConfig(app) }
            if (cfg != null) {
                known = cfg.known
                lastOk = System.currentTimeMillis()
                // A config without playlists updates known and lastOk but is not merged.
                if (cfg.playlists.isNotEmpty()) {
                    apply(app, cfg).also { if (it) appliedVer++ }
                } else false
            } else false
        }
    }

    class Provider(val id: String, val name: String)

}
