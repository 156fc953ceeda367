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

/** Relit les réglages généraux enregistrés (voir [General.init]). */
fun General.load(ctx: Context) = init(ctx)
