/*
 * Two background network helpers for provider player API calls: one learns a live channel server's
 * clock offset for replay and saves it in memory and in preferences, the other probes a film's
 * video details into the local video cache.
 */
package com.gallera.stream

import android.content.Context
import java.util.SimpleTimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/** Apprend le décalage horaire (en secondes) du serveur Xtream d’une chaîne depuis son EPG court. */
fun learnServerOffset(ctx: Context, item: Item) = Catchup.scope.launch {
    // Non-live or unrecognised URLs stop here, before any state changes.
    val acc = CatchupLogic.xtreamLive(item.url) ?: return@launch
    // The host is recorded as tried before the request, so it stays marked even if the request
    // fails.
    Catchup.triedHost = acc.host
    val u = "${acc.host}/player_api.php?username=${Catchup.qv(acc.user)}&password=${Catchup.qv(acc.pass)}" +
        "&action=get_short_epg&stream_id=${acc.id}&limit=1"
    // A non-success status, unparseable JSON, a missing listing or any exception leaves off null,
    // and nothing is saved.
    val off = try {
        Catchup.client.newCall(Request.Builder().url(u).build()).execute().use { r ->
            if (!r.isSuccessful) null
            else JSONObject(r.body?.string().orEmpty())
                .optJSONArray("epg_listings")?.optJSONObject(0)
                ?.let { CatchupLogic.serverOffsetSec(it.optString("start"), it.optString("start_timestamp")) }
        }
    } catch (_: Exception) { null }
    if (off != null) {
        // The offset is in seconds and SimpleTimeZone takes milliseconds, so 3600 becomes
        // 3,600,000.
        Catchup.learned = SimpleTimeZone((off * 1000).toInt(), "Tiviz/server")
        Catchup.learnedHost = acc.host
        // Preference keys use the hex hash of the host and store the offset together with the time
        // it was learned.
        val key = "h" + Integer.toHexString(acc.host.hashCode())
        ctx.applicationContext.getSharedPreferences("zapy_catchup", Context.MODE_PRIVATE).edit()
            .putLong("off_$key", off).putLong("at_$key", System.currentTimeMillis()).apply()
        // off / 60 gives minutes, so 3600 logs UTC+60 min and -18000 logs UTC-300 min, the minus
        // coming from the number itself.
        Diag.append("ERROR", "Replay : heure du serveur UTC${if (off >= 0) "+" else ""}${off / 60} min", "")
    }
}

/** Interroge get_vod_info d’un film pour cacher qualité/HDR/codec ; renvoie son état de probe. */
suspend fun probeVideo(ctx: Context, item: Item): Boolean = withContext(Dispatchers.IO) {
    // Any exception yields false; on success the result is whatever VideoInfoStore.probed returns
    // for the URL.
    try {
        val (acct, vodId) = ProviderLogic.movieRef(item.url) ?: return@withContext false
        val body = ProviderInfo.get(ProviderLogic.apiUrl(acct, "get_vod_info", "&vod_id=$vodId"))?.use { resp ->
            if (resp.isSuccessful) resp.body?.string() else null
        } ?: return@withContext false
        val info = JSONObject(body).optJSONObject("info") ?: return@withContext false
        ProviderInfo.storeVideo(ctx, item, info)
        VideoInfoStore.probed(item.url)
    } catch (e: Exception) { false }
}
