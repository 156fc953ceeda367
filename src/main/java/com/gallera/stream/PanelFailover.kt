/*
 * When the panel behind a stream URL stops answering, this asks for the configuration again and
 * moves the matching playlist to another domain stored for the same account. Hosts are compared
 * through PlaylistStore.hostOf, and the first candidate that PanelSync.alive accepts wins. Calls
 * that touch the UI run on the main dispatcher.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

    suspend fun panelFailover(url: String, context: Context) {
        // Otherwise takes regex groups 1 to 3 as host, username and password; a URL matching
        // neither form ends the call silently.
        val parts = Mem.xtreamParts(url)
            ?: PanelLogic.STREAM.find(url)?.let { match ->
                Triple(match.groupValues[1], match.groupValues[2], match.groupValues[3])
            }
            ?: return
        val host = parts.first
        val username = parts.second
        val password = parts.third
        if (PanelSync.alive(host, username, password)) return
        Diag.append("ERROR", "Panel : serveur muet, configuration redemandée", "")
        withContext(Dispatchers.Main) { requestConfiguration(context) }
        // The playlist is matched by username alone, so when several playlists share it, the first
        // in the list is used.
        val index = PlaylistStore.lists.indexOfFirst {
            Mem.xtreamParts(it.url)?.second == username
        }
        if (index < 0) {
            Diag.append("ERROR", "Panel : bascule impossible (playlist introuvable)", "")
            return
        }
        // La playlist n'écoute plus le domaine muet : rien à basculer.
        if (PlaylistStore.hostOf(PlaylistStore.lists[index].url) != PlaylistStore.hostOf(host)) {
            Diag.event("PANEL", "le panel a déjà donné un autre domaine", null)
            return
        }
        // Domaines connus pour ce compte, mémorisés sur l'appareil.
        val device = context.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // A missing or unparsable panel_hostmap entry gives an empty list instead of an error.
        val map = runCatching {
            JSONObject(device.getString("panel_hostmap", "{}") ?: "{}").optJSONArray(username)
        }.getOrNull()
        val known = map?.let { array -> (0 until array.length()).map { array.getString(it) } }
            ?: emptyList()
        val bad = PanelSync.badHosts(context)
        val candidates = known.filter {
            PlaylistStore.hostOf(it) != PlaylistStore.hostOf(host) && !bad.contains(it)
        }
        Diag.event("PANEL",
            "domaines connus ${known.size}, écartés ${bad.size}, à essayer ${candidates.size}", null)
        // Candidates are checked one at a time in stored order, stopping at the first that
        // answers.
        val alternate = candidates.firstOrNull { PanelSync.alive(it, username, password) }
            ?: run {
                Diag.append("ERROR", "Panel : aucun domaine de secours ne répond pour ce compte", "")
                return
            }
        // Le domaine muet est écarté, sous son nom connu s'il y en a un.
        PanelSync.markBad(context, known.firstOrNull {
            PlaylistStore.hostOf(it) == PlaylistStore.hostOf(host)
        } ?: host)
        // A null from xtreamUrl ends the call after the silent host has already been marked bad.
        val next = PlaylistLogic.xtreamUrl(alternate, username, password) ?: return
        Diag.event("PANEL", "bascule sur un domaine de secours", null)
        withContext(Dispatchers.Main) { switchTo(index, context, next) }
    }
