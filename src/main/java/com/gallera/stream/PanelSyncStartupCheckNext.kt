package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import org.json.JSONObject

/**
 * Vérification avant contenu/accueil : teste le domaine principal, puis les domaines de secours
 * connus tant que le délai le permet. Renvoie le domaine de secours retenu, ou null.
 */
internal suspend fun kotlinx.coroutines.CoroutineScope.domainToFailover(host: String, user: String, pass: String, app: Context, deadline: Long): String? {
    if (PanelSync.quickAlive(host, user, pass)) { Diag.event("DÉMARRAGE", "domaine principal OK", null);return null }
    val prefs = app.getSharedPreferences("zapy_device", 0)
    // A missing or unreadable host map gives an empty list, so nothing is tried.
    val known = (try { JSONObject(prefs.getString("panel_hostmap", "{}") ?: "{}").optJSONArray(user) } catch (_: Throwable) { null })?.let { arr -> (0 until arr.length()).map { arr.getString(it) } } ?: emptyList()
    val badSet = PanelSync.badHosts(app)
    // Entries with the same hostname as the main host, or already marked bad, are not retried.
    val candidates = known.filter { PlaylistStore.hostOf(it) != PlaylistStore.hostOf(host) && it !in badSet }
    Diag.append("ERROR", "Démarrage : domaine principal muet, domaines de secours à essayer ${candidates.size}", "")
    var usable: String? = null
    for (candidate in candidates) {
        // Plus assez de temps avant l'échéance : on abandonne la bascule.
        if (deadline - SystemClock.elapsedRealtime() <= 3000L) {
            Diag.append("ERROR", "Démarrage : temps écoulé, démarrage sans bascule", "")
            break
        }
        if (PanelSync.quickAlive(candidate, user, pass)) { usable = candidate; break }
    }
    if (usable == null) { Diag.append("ERROR", "Démarrage : aucun domaine de secours ne répond", ""); return null }
    // Re-probe the main host, since it may have recovered while fallbacks were tried; if so, no
    // switch is made.
    if (PanelSync.quickAlive(host, user, pass)) {
        Diag.event("DÉMARRAGE", "domaine principal finalement OK", null)
        return null
    }
    // Mark the main host bad, using its stored form from the host map when one shares its
    // hostname.
    PanelSync.markBad(app, known.firstOrNull { PlaylistStore.hostOf(it) == PlaylistStore.hostOf(host) } ?: host)
    return usable
}
