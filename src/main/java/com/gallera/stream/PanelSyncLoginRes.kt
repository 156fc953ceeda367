package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONObject

/**
 * Returns the HTTP status with the parsed config. The status is 0 when the request or reading the
 * reply fails, so 0 means no response was received. The config is null unless the status is 2xx
 * and the config opens.
 */
suspend fun loginRegister(id: String, serverId: String, user: String, pass: String, ctx: Context): Pair<Int, PanelLogic.Config?> =
    try {
        val body = JSONObject().put("id", id).put("serverId", serverId)
            .put("user", user.trim()).put("pass", pass.trim())
            .put("v", PanelSync.version(ctx)).put("m", PanelSync.model())
            .put("tun", PanelSync.tunnelInfo(ctx))
            .toString()
        val req = okhttp3.Request.Builder()
            .url("https://panel.example/api/v1/register")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val resp = Net.withTimeouts(10, 30).newCall(req).execute()
        resp.use { r ->
            val code = r.code
            // A missing body is passed to PanelSync.open as an empty string.
            val cfg = if (r.isSuccessful) { val text = r.body?.string() ?: ""; runCatching { PanelSync.open(ctx, id, text) }.getOrNull() } else null
            code to cfg
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (_: Throwable) { 0 to null }

// ── Asignación de canales a partidos ───
fun matchGamesToItems(slots: List<SportLogic.Slot>, wideSlots: List<SportLogic.Slot>, list: List<Item>, wide: List<Item>, gamesState: MutableState<List<SportData.Game>>, slotOverrides: Map<String, String>): Map<String, List<Item>> {
    val allSlots = slots + wideSlots                // título+emisión para el match estrecho
    val allItems = list + wide                      // para resolver slotOverrides (IDs guardados)

    // Un canal entra si su programa empieza a ±3 h del partido (o está en vivo con el
    // partido en juego) y su título/descripción coincide con el partido.
    fun matchingChannels(g: SportData.Game): List<Item> = allSlots
        .filter { s ->
            val timeClose = kotlin.math.abs(s.prog.start - g.start) <= 3 * 3600L
            (timeClose || (s.live && g.state == 1)) &&
                com.gallera.stream.SportData.matches(g, "${s.prog.title} ${s.prog.desc}")
        }
        .map { it.ch }.distinctBy { it.id }

    return buildMap {
        gamesState.value.forEach { g ->
            val matched = matchingChannels(g)
            // The saved override ID is resolved against both lists. An ID found in neither is
            // ignored.
            val override = slotOverrides[com.gallera.stream.SportFix.key(g)]?.let { overrideId -> allItems.firstOrNull { it.id == overrideId } }
            // Keyed as "id|league". The override goes first and is removed from the matched
            // channels so it never appears twice.
            put("${g.id}|${g.league}", if (override != null) (listOf(override) + matched.filter { it.id != override.id }) else matched)
        }
    }
}
