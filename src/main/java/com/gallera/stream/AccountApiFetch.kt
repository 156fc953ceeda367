package com.gallera.stream

import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Account state of an Xtream playlist from the provider's player_api.php (user_info): status,
 * expiry (epoch seconds, 0 = unlimited), trial flag, open and allowed connections. Null for a
 * plain M3U link or when the server does not answer with an account.
 */
suspend fun AccountApi.fetch(url: String?): AccountApi.Info? {
    val (base, user, pass) = credsOf(url) ?: return null
    return withContext(Dispatchers.IO) {
        runCatching {
            val enc = { s: String -> URLEncoder.encode(s, "UTF-8") }
            val resp = client.get("$base/player_api.php?username=${enc(user)}&password=${enc(pass)}")
            if (!resp.status.isSuccess()) return@runCatching null
            val info = JSONObject(resp.bodyAsText()).optJSONObject("user_info") ?: return@runCatching null
            // Panels send the numbers as strings or numbers, and null for "no end date".
            fun num(k: String): Long = info.opt(k)?.toString()?.trim()?.toLongOrNull() ?: 0L
            // A refused login (auth 0) carries no status and shows as unknown.
            val status = info.optString("status", "")
            AccountApi.Info(base, user, pass, status, num("exp_date"), num("is_trial") == 1L,
                num("active_cons").toInt(), num("max_connections").toInt())
        }.getOrNull()
    }
}

/** The Xtream M3U link (get.php) of a server and login. */
fun AccountApi.buildM3uUrl(host: String, user: String, pass: String): String =
    checkNotNull(PlaylistLogic.xtreamUrl(host, user, pass)) { "Xtream-Server ungültig: $host" }
