/*
 * Runs a single WireGuard tunnel through a GoBackend that is created on first use, and publishes
 * its progress in Compose snapshot state. connect can restrict the config to this app, brings the
 * tunnel up, then checks for a peer handshake before it reports ON. After that, a watcher on a
 * long-lived IO scope probes an HTTPS endpoint every 30 s and takes the tunnel down after three
 * failures in a row. disconnect bumps a generation counter that connect captured at its start, so
 * a connect still waiting for a handshake undoes its own tunnel.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.ByteArrayInputStream

object WgVpn {
    enum class S { OFF, CONNECTING, ON, FAILED }

    /**
     * Snapshot state, written from IO threads by connect, disconnect, the watcher and the tunnel
     * callback.
     */
    var state by mutableStateOf(S.OFF)
    var error by mutableStateOf<String?>(null)
    private var backend: GoBackend? = null

    val tunnel: Tunnel = object : Tunnel {
        override fun getName(): String = "tiviz"
        override fun onStateChange(newState: Tunnel.State) {
            // Only ON drops to OFF, so the DOWN sent after a failed handshake leaves FAILED
            // visible.
            if (newState == Tunnel.State.DOWN && state == S.ON) state = S.OFF
        }
    }

    /**
     * SupervisorJob keeps one failing watcher from cancelling the scope, and the watcher outlives
     * connect's own coroutine.
     */
    private val bg = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO
    )
    // Invalide toute connexion en cours puis démonte le tunnel.
    suspend fun disconnect() = withContext(Dispatchers.IO) {
        // Any connect that captured the old value will see a mismatch after its handshake loop and
        // tear the tunnel down.
        gen++
        watcher?.cancel(); watcher = null
        runCatching { backend?.setState(tunnel, Tunnel.State.DOWN, null) }
        state = S.OFF
    }
    suspend fun connect(allApps: Boolean, config: String, c: Context): Boolean = withContext(Dispatchers.IO) {
        val gFail = gen
        state = S.CONNECTING; error = null
        try {
            var bareBody = config
            if (!allApps) bareBody = onlyThisApp(bareBody, c.packageName)
            val cfg = Config.parse(ByteArrayInputStream((bareBody).toByteArray(Charsets.UTF_8)))
            // The backend is built once from the application context and reused by later calls.
            val be = backend ?: GoBackend(c.applicationContext).also { backend = it }
            be.setState(tunnel, Tunnel.State.UP, cfg)
            // Tâche annexe pendant l'attente de la première poignée de main, annulée ensuite.
            val dnsJob = launch { TivizDns.awaitReady(15_000) }
            // Confirmer que le tunnel transmet vraiment (pas juste que la commande a été acceptée) :
            // on surveille les statistiques jusqu'à la première poignée de main, avec un délai de sécurité.
            var handshakeOk = false
            // 30 attempts with 500 ms between them give roughly 15 s of waiting, the same as the
            // DNS task's timeout.
            for (attempt in 0 until 30) {
                delay(500)
                // If reading statistics throws, only that attempt is skipped; the loop does not
                // abort.
                val st = runCatching { be.getStatistics(tunnel) }.getOrNull() ?: continue
                // A latest handshake time above zero on any single peer counts as a working
                // tunnel.
                if (st.peers().any { (st.peer(it)?.latestHandshakeEpochMillis ?: 0L) > 0L }) { handshakeOk = true; break }
            }
            // withContext waits for its children, so leaving dnsJob running would hold connect
            // back.
            dnsJob.cancel()
            // Si l'utilisateur a demandé la déconnexion pendant qu'on attendait, on démonte le tunnel qu'on vient d'ouvrir, sans annoncer "connecté".
            if (gFail != gen) { runCatching { be.setState(tunnel, Tunnel.State.DOWN, null) }; Diag.append("ERROR", "VPN : connexion abandonnée (déconnexion demandée entre-temps)", ""); return@withContext false }
            if (!handshakeOk) {
                runCatching { be.setState(tunnel, Tunnel.State.DOWN, null) }
                error = "Le serveur VPN ne répond pas : vérifiez la configuration (clés, adresse, port UDP ouvert)."
                state = S.FAILED
                Diag.append("ERROR", "VPN : aucun échange avec le serveur, tunnel coupé", "")
                runCatching { PanelSync.streamCall?.cancel() }
                return@withContext false
            }
            state = S.ON; Diag.append("ERROR", "VPN : connecté (échange avec le serveur confirmé)", "")
            val cur = PanelVpn.assigned; PanelSync.reportVpn(c, cur?.name ?: "", true)
            runCatching { PanelSync.streamCall?.cancel() }
            // Surveillance longue du VPN : on sonde le panel à travers le tunnel pour détecter un tunnel coupé.
            watcher?.cancel()
            watcher = bg.launch {
                if (state != S.ON) return@launch
                // The first probe runs 30 s after connecting.
                delay(30_000)
                var fails = 0
                while (state == S.ON) {
                    // Any response, whatever its status, counts as alive, while any exception or
                    // timeout (8, 8) counts as a failure.
                    val alive = runCatching { Net.withTimeouts(8, 8).newCall(Request.Builder().url("https://service.example/api/v1/pubkey").method("HEAD", null).build()).execute().close(); true }.getOrDefault(false)
                    if (alive) fails = 0 else fails++
                    if (fails >= 3) {
                        Diag.append("ERROR", "VPN : le tunnel ne transmet plus rien, coupé automatiquement", "")
                        runCatching { backend?.setState(tunnel, Tunnel.State.DOWN, null) }
                        error = "Le tunnel ne transmettait plus rien : VPN coupé automatiquement."
                        state = S.FAILED
                        Mem.ctx?.let { PanelSync.reportVpn(it, "", false) }
                        runCatching { PanelSync.streamCall?.cancel() }
                        break
                    }
                    if (state != S.ON) break
                    delay(30_000)
                }
            }
            true
        } catch (e: CancellationException) {
            // This catch must come before the Exception one, because CancellationException is an
            // Exception. Rethrowing it keeps the caller's cancellation intact.
            runCatching { backend?.setState(tunnel, Tunnel.State.DOWN, null) }
            state = S.OFF
            throw e
        } catch (e: Exception) {
            // Config parse errors and backend errors both end up here, and the message is shown as
            // the error.
            error = e.message ?: e.javaClass.simpleName; state = S.FAILED
            Diag.append("ERROR", "VPN : échec de connexion (${e.javaClass.simpleName})", ""); false
        }
    }
    private var watcher: kotlinx.coroutines.Job? = null
    @Volatile private var gen = 0

    // Limite le tunnel à cette appli si la config ne précise aucune liste d'applications.
    internal fun onlyThisApp(conf: String, pkgName: String): String {
        // A config that already lists Included or Excluded applications, in any letter case, is
        // left unchanged.
        if (Regex("(?im)^\\s*(Included|Excluded)Applications\\s*=").containsMatchIn(conf)) return conf
        // lines() also splits on CRLF, so the rebuilt config uses "\n" line endings only.
        val lines = conf.lines().toMutableList(); val i = lines.indexOfFirst { it.trim().equals("[Interface]", ignoreCase = true) }
        // Without an [Interface] header nothing is inserted, and Config.parse judges the config as
        // it is.
        if (i < 0) return conf
        lines.add(i + 1, "IncludedApplications = " + pkgName); return lines.joinToString("\n")
    }
}
