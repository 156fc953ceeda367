package com.gallera.stream

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the providers offered on the panel login page (id and name, in the panel's order) into
 * [providers]. A failed request leaves the previous list and sets [failed], so the page can offer
 * a retry; a new attempt clears it first.
 */
suspend fun MetaRepo.loadProviders(failed: MutableState<Boolean>, providers: MutableState<List<PanelSync.Provider>?>) {
    failed.value = false
    val list = withContext(Dispatchers.IO) {
        runCatching {
            Net.withTimeouts(8L, 15L).newCall(Request.Builder().url("https://panel.example/api/v1/providers").build())
                .execute().use { r -> if (r.isSuccessful) parseProviders(r.body?.string() ?: "") else null }
        }.getOrNull()
    }
    if (list == null) failed.value = true else providers.value = list
}

// The answer is a JSON array of {id, name}, or an object holding it under "providers"; entries
// without an id are skipped, a missing name shows the id.
private fun parseProviders(body: String): List<PanelSync.Provider> {
    val t = body.trim()
    val arr = if (t.startsWith("[")) JSONArray(t) else JSONObject(t).optJSONArray("providers") ?: JSONArray()
    val out = ArrayList<PanelSync.Provider>(arr.length())
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        val id = o.optString("id").trim()
        if (id.isEmpty()) continue
        out.add(PanelSync.Provider(id, o.optString("name").trim().ifEmpty { id }))
    }
    return out
}
