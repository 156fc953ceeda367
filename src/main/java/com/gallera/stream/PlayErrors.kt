package com.gallera.stream

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** Cartes d'erreur du lecteur et état du compte du fournisseur (player_api user_info). */
object PlayError {
    /** Declaration order fixes the ordinal values. */
    enum class Kind { OFFLINE, EXPIRED, BANNED, SCREENS, TOO_MANY, DENIED, GONE, FORMAT, SERVER, OTHER, DEAD }

    /** Carte affichée sur l'image : retrySec > 0 relance la lecture après ce délai. */
    class Card(
        @JvmField val kind: Kind,
        @JvmField val title: String,
        @JvmField val body: String,
        @JvmField val retrySec: Int,
        @JvmField val canSwitch: Boolean,
    )

    /** user_info: status ("Active", "Expired", "Banned", "Disabled"), exp (epoch s, 0 = none), connections. */
    class Account(@JvmField val active: Int, @JvmField val max: Int, @JvmField val exp: Long, @JvmField val status: String)

    @JvmField
    val XTREAM = Regex("^(https?://[^/]+)/get\\.php\\?.*?username=([^&]+).*?password=([^&]+)")

    // Last answer, with the time it was read (ms): reused for 60 s.
    @Volatile @JvmField var cached: Pair<Long, Account>? = null

    @JvmStatic
    val client: OkHttpClient by lazy {
        Net.base.newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).build()
    }

    /** Only these codes stop the automatic retry; for example, 500 returns false. */
    @JvmStatic
    fun noAutoRetry(code: Int): Boolean =
        code == 401 || code == 403 || code == 404 || code == 410 || code == 451 || code == 458 || code == 509 || code == 884
}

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
        PlayError.client.newCall(Request.Builder().url(api).header("User-Agent", Net.UA).build()).execute().use { r ->
            if (!r.isSuccessful) null else JSONObject(r.body?.string() ?: "").optJSONObject("user_info")
        }
    }.getOrNull() ?: return null
    val acc = PlayError.Account(
        active = info.optString("active_cons").toIntOrNull() ?: 0,
        max = info.optString("max_connections").toIntOrNull() ?: 0,
        exp = info.optString("exp_date").toLongOrNull() ?: 0L,
        status = info.optString("status"),
    )
    PlayError.cached = System.currentTimeMillis() to acc
    return acc
}
