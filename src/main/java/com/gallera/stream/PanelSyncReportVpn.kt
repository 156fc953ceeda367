package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun reportVpnWithRetry(id: String, on: Boolean, mode: String) {
    // Waits before every attempt, including the first. There are at most three tries, with 15.5 s
    // of total delay (1.5 + 4 + 10). After the third failure it stops silently.
    for (backoff in listOf(1500L, 4000L, 10000L)) {
        delay(backoff)
        val ok = try {

            val body = JSONObject().put("id", id).put("on", on).put("name", mode).toString()
            val req = okhttp3.Request.Builder().url("https://panel.example/api/v1/vpnstate")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            // Only a 2xx status stops the retries.
            Net.withTimeouts(8, 10).newCall(req).execute().use { it.isSuccessful }
        } catch (_: Throwable) { false }
        if (ok) break
    }
}

/** Respaldo: si a los 5 s aún no se marcó el foco, lo marca e intenta pedirlo. */
suspend fun focusAfterDelay(firstFocusId: String?, ready: Boolean, done: androidx.compose.runtime.MutableState<Boolean>, fr: FocusRequester) {
    if (firstFocusId == null) return
    kotlinx.coroutines.delay(5_000)
    if (!done.value) {
        // Marked before requesting focus, so it stays marked even when not ready or when
        // requestFocus throws.
        done.value = true
        if (ready) runCatching { fr.requestFocus() }
    }
}

// Publica la ficha inicial y, si procede, la completa con MetaRepo.extended.
suspend fun ProduceStateScope<Meta?>.extendMeta(meta: Meta?, needAll: Boolean, item: Item, ctx: Context) {
    // The initial meta is published first. A null extended result keeps it.
    value = meta
    if (needAll && item.kind != Kind.LIVE) {
        val canHelp = meta != null || !MetaRepo.enabled() || item.mk in MetaRepo.misses
        if (canHelp && (MetaRepo.enabled() || ProviderLogic.supports(item))) MetaRepo.extended(ctx, item)?.let { value = it }
    }
}

// A los 60 ms pide el foco: al de la lista si no hay elementos visibles, si no al de play.
suspend fun focusAfterLong(longPressMode: Boolean, visibleIds: List<String>, playFr: FocusRequester, listFr: FocusRequester) {
    if (longPressMode) return
    kotlinx.coroutines.delay(60)
    runCatching { (if (visibleIds.isEmpty()) listFr else playFr).requestFocus() }
}
