package com.gallera.stream

import okhttp3.Request
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Reads the account state of the shown Xtream playlist (player_api.php user_info). Null when the
 * playlist is no Xtream get.php URL or the server gives no usable answer. Blocking: call on IO.
 */
internal fun netCheckLoadInfo(): PlayError.Account? {
    PlayError.cached?.let { (at, acc) -> if (System.currentTimeMillis() - at < 60_000L) return acc }
    val url = PlaylistStore.shownUrl ?: return null
    val m = PlayError.XTREAM.find(url) ?: return null
    val (host, user, pass) = m.destructured
    fun dec(s: String) = runCatching { URLDecoder.decode(s, "UTF-8") }.getOrDefault(s)
    val api = "$host/player_api.php?username=${URLEncoder.encode(dec(user), "UTF-8")}&password=${URLEncoder.encode(dec(pass), "UTF-8")}"
    val info = runCatching {
        PlayError.client.value.newCall(Request.Builder().url(api).header("User-Agent", Net.UA).build()).execute().use { r ->
            if (!r.isSuccessful) null else JSONObject(r.body?.string() ?: "").optJSONObject("user_info")
        }
    }.getOrNull() ?: return null
    val acc = PlayError.Account(
        info.optString("active_cons").toIntOrNull() ?: 0,
        info.optString("max_connections").toIntOrNull() ?: 0,
        info.optString("exp_date").toLongOrNull() ?: 0L,
        info.optString("status"),
    )
    PlayError.cached = System.currentTimeMillis() to acc
    return acc
}
