package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

// Ce que l'écran d'ajout (AddPlaylistScreen) appelle : identifiants mémorisés par fournisseur,
// liste des fournisseurs du panel, reprise d'un chargement interrompu et connexion.

/** Identifiants mémorisés du fournisseur [id] (voir [credsFor]). */
fun addPlaylistScreenCredsFor(prefs: SharedPreferences, id: String?): Pair<String, String>? = credsFor(prefs, id)

/**
 * Reprend la session de chargement restée ouverte ([LoadLogic.Pending], état « run ») : la playlist
 * est rechargée comme une saisie neuve, et l'écran se ferme quand elle est affichée.
 */
suspend fun MetaRepo.get(sess: LoadLogic.Pending, context: Context, onClose: () -> Unit) {
    if (sess.state != "run" || sess.attempts >= 3) return
    if (PlaylistStore.load(context, sess.url, refresh = true)) onClose()
}

/**
 * Liste des serveurs (fournisseurs) proposés à la connexion, lue sur le panel
 * (`/api/v1/servers` : tableau ou objet « servers » d'éléments {id, name}). En cas d'échec,
 * [loadFailed] passe à true et la liste reste vide.
 */
suspend fun MetaRepo.loadProviders(loadFailed: MutableState<Boolean>, providers: MutableState<List<PanelSync.Provider>?>) {
    loadFailed.value = false
    val list = withContext(Dispatchers.IO) {
        runCatching {
            val req = Request.Builder().url("https://panel.example/api/v1/servers").build()
            Net.withTimeouts(10, 20).newCall(req).execute().use { r ->
                if (!r.isSuccessful) return@runCatching null
                val body = r.body?.string()?.trim() ?: return@runCatching null
                val arr = if (body.startsWith("[")) JSONArray(body) else JSONObject(body).optJSONArray("servers") ?: JSONArray()
                (0 until arr.length()).mapNotNull { i ->
                    val o = arr.optJSONObject(i) ?: return@mapNotNull null
                    val id = o.optString("id").takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    PanelSync.Provider(id, o.optString("name").ifBlank { id })
                }
            }
        }.getOrNull()
    }
    if (list == null) {
        Diag.event("PANEL", "liste des serveurs indisponible", null)
        loadFailed.value = true
    } else {
        providers.value = list
        if (list.isEmpty()) loadFailed.value = true
    }
}

/** Relit les réglages généraux enregistrés (voir [General.init]). */
fun General.load(ctx: Context) = init(ctx)
