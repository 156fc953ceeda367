/*
 * Backs up a fixed list of SharedPreferences files to a remote endpoint as one encrypted blob, and
 * restores them on a box whose marker files are all empty. upload turns each non-empty file into
 * typed JSON and skips sending when the content hash matches the last successful send. It then
 * gzips the JSON and encrypts it with AES-GCM under a key derived from the box's ANDROID_ID.
 * restoreIfNeeded downloads the blob, decrypts it with the same derived key and passes the JSON to
 * Backup.fromJson. Both paths keep their state in zapy_device (ub_at, ub_hash, ub_checked) and do
 * nothing while PanelSync.enabled is false.
 */
package com.gallera.stream

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sauvegarde chiffrée des données PERSONNELLES de l'appli dans le panel
 * (bibliothèque, favoris, historique, playlist, réglages…).
 *
 * Elles ne sont déchiffrées QUE par la box d'origine (clé déduite de son android_id).
 * Le panel ne voit que des blobs.
 */
object PanelBackup {

    /** Tous les SharedPreferences à sauvegarder (présence d'un fichier absent = ignoré). */
    val NAMES = listOf(
        "gallera_lib", "gallera_hist", "gallera_watch", "gallera_live", "zapy_ch_hist",
        "gallera_eprog", "gallera_catfavs", "gallera_chlists", "gallera_reminders",
        "zapy_search_hist", "zapy_live_edit", "zapy_vod_hidden", "zapy_vod_order",
        "gallera_tracks", "gallera_pluid", "gallera_variants", "gallera_settings",
        "gallera_general", "gallera_quality", "gallera_cat", "gallera_guide", "gallera_newep"
    )

    /** Marqueurs de données réelles (si TOUS absents → box vide → restaurer). */
    val MARKERS = listOf(
        "gallera_lib", "gallera_hist", "gallera_watch", "zapy_ch_hist", "gallera_live"
    )

    /**
     * Re-read on every access, so a change to PanelSync.enabled takes effect on the next upload or
     * restore call.
     */
    private val OFF get() = !PanelSync.enabled

    /**
     * True only when every marker file has no entries. A file that was never created also reads as
     * empty, so a fresh install counts as empty; files outside MARKERS are not checked.
     */
    fun isEmpty(ctx: Context): Boolean = MARKERS.all { n ->
        !ctx.applicationContext.getSharedPreferences(n, Context.MODE_PRIVATE).all.isNotEmpty()
    }

    /** Clé privée à cette box, déduite de son android_id (ne sort pas de la box). */
    @SuppressLint("HardwareIds")
    fun key(ctx: Context): SecretKeySpec? {
        // A failing lookup becomes an empty string rather than an exception, and the next check
        // then turns it into a null key.
        val aid = runCatching { Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) }
            .getOrNull().orEmpty()
        // With no key, encrypt and decrypt both return null: upload sends nothing, and restore
        // logs the backup as unreadable.
        if (aid.isBlank() || aid == "9774d56d682e549c") return null
        // SHA-256 of a fixed prefix plus the id gives 32 bytes, so the key is AES-256. The same id
        // always yields the same key, which is what lets a later restore on this box read its own
        // upload.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(("tiviz-panel-backup|" + aid).toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest, "AES")
    }

    /** Envoie la sauvegarde chiffrée au panel (≤ 1×/15 min, seulement si opt-in et si elle a changé). */
    suspend fun upload(appContext: Context) {
        withContext(Dispatchers.IO) {
            if (OFF) return@withContext
            val app = appContext.applicationContext
            val p = app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
            if (!p.getBoolean("panel_backup", false)) return@withContext
            // ub_at starts at 0, so the first call always passes. After a successful send, every
            // call within the next 900000 ms returns here.
            if (System.currentTimeMillis() - p.getLong("ub_at", 0L) < 15 * 60 * 1000L) return@withContext
            if (isEmpty(appContext)) return@withContext  // box vide : rien à envoyer

            // Each value is written as a two-item array tagged with its stored type. For example,
            // an Int 5 becomes ["i",5], a Float becomes ["f", its double], and a set becomes ["t",
            // [strings]].
            val files = org.json.JSONObject()
            for (n in NAMES) {
                val map = app.getSharedPreferences(n, Context.MODE_PRIVATE).all
                // Empty files are left out of the JSON entirely.
                if (map.isEmpty()) continue
                val f = org.json.JSONObject()
                for ((k, v) in map) when (v) {
                    is String -> f.put(k, org.json.JSONArray().put("s").put(Backup.scrub(v)))
                    is Boolean -> f.put(k, org.json.JSONArray().put("b").put(v))
                    is Int -> f.put(k, org.json.JSONArray().put("i").put(v))
                    is Long -> f.put(k, org.json.JSONArray().put("l").put(v))
                    is Float -> f.put(k, org.json.JSONArray().put("f").put(v.toDouble()))
                    is Set<*> -> f.put(k, org.json.JSONArray().put("t").put(org.json.JSONArray(v.map { it.toString() })))
                }
                files.put(n, f)
            }
            // Empreinte du contenu (sans l'horodatage) : ne renvoie qu'en cas de changement réel.
            val store = org.json.JSONObject().put("v", 1).put("at", System.currentTimeMillis()).put("files", files)
            val jsonStr = store.toString()
            // The store is parsed back and re-serialized without "at", so the timestamp never
            // changes the hash. Only String.hashCode is compared.
            val hash = org.json.JSONObject(jsonStr).apply { remove("at") }.toString().hashCode()
            if (hash == p.getInt("ub_hash", 0)) return@withContext

            // When no key can be derived, nothing is sent and ub_at stays unchanged, so the next
            // call serializes everything again.
            val blob = encrypt(appContext, jsonStr) ?: return@withContext
            // Any network or I/O exception yields false. ub_at and ub_hash stay untouched, so the
            // next call retries the same content.
            val ok = runCatching {
                val body = org.json.JSONObject().put("id", ZapyId.get(app)).put("data", blob).toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                Net.withTimeouts(8, 20).newCall(
                    Request.Builder().url("https://sync.service.example/api/v1/userdata").method("POST", body).build()
                ).execute().use { it.isSuccessful }
            }.getOrDefault(false)
            if (ok) {
                p.edit().putLong("ub_at", System.currentTimeMillis()).putInt("ub_hash", hash).apply()
                // blob.length / 1024 is integer division on the Base64 length, so a 3000-character
                // blob reports 2 Ko.
                Diag.event("SAUVEGARDE", "Données envoyées au panel (${blob.length / 1024} Ko chiffrés)", null)
            }
        }
    }

    /** Si la box est vide et qu'une sauvegarde existe → la restaurer. Renvoie true si fait. */
    suspend fun restoreIfNeeded(appContext: Context): Boolean = withContext(Dispatchers.IO) {
        if (OFF) return@withContext false
        val app = appContext.applicationContext
        val p = app.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        // Once this flag is set, no later call contacts the server.
        if (p.getBoolean("ub_checked", false)) return@withContext false
        // A box that already holds data is marked checked at once, so a restore can never
        // overwrite existing data on a later call.
        if (!isEmpty(appContext)) { p.edit().putBoolean("ub_checked", true).apply(); return@withContext false }

        val id = ZapyId.get(app)
        // Null here (network error, a failure other than 404, or a missing body) returns false
        // before ub_checked is set, so a later call retries. A 404 maps to an empty string,
        // meaning the server has no backup.
        val blob = runCatching {
            Net.withTimeouts(8, 15).newCall(
                Request.Builder().url("https://sync.service.example/api/v1/userdata?id=${java.net.URLEncoder.encode(id, "UTF-8")}").build()
            ).execute().use { r ->
                when {
                    r.code == 404 -> ""
                    r.isSuccessful -> r.body?.string()
                    else -> null
                }
            }
        }.getOrNull() ?: return@withContext false
        // Set once the server has answered; a reply that is not JSON clears it again below, so a
        // later call retries.
        p.edit().putBoolean("ub_checked", true).apply()
        // A 404 leaves ub_checked set, so the server is not asked again.
        if (blob.isEmpty()) {
            Diag.event("SAUVEGARDE", "Aucune sauvegarde dans le panel pour cette box", null)
            return@withContext false
        }

        // Only a reply that fails to parse as JSON clears the flag; a parsed reply keeps it set
        // whatever follows.
        val data = runCatching { org.json.JSONObject(blob).optString("data") }.getOrElse {
            p.edit().putBoolean("ub_checked", false).apply(); return@withContext false
        }
        // GCM checks a 16-byte tag, so a wrong key or altered data makes decryption throw. Like a
        // null key, this is logged but leaves ub_checked set, so it is not retried.
        val json = runCatching { decrypt(appContext, data) }.getOrNull() ?: run {
            Diag.event("SAUVEGARDE", "Sauvegarde du panel illisible pour cette box", null); return@withContext false
        }
        // A failing restore counts as -1, so the method returns true only when at least one file
        // was restored.
        val restored = runCatching { Backup.fromJson(appContext, json, NAMES) }.getOrDefault(-1)
        Diag.event("SAUVEGARDE", "Données restaurées depuis le panel · $restored fichier(s)", null)
        restored > 0
    }

    /**
     * The output is the 12-byte IV followed by the ciphertext with its 16-byte tag, Base64 without
     * line breaks. For example, 1000 gzip bytes give 1016 ciphertext bytes, then 1028 bytes, then
     * 1372 characters.
     */
    private fun encrypt(ctx: Context, plain: String): String? {
        val spec = key(ctx) ?: return null
        // The key is fixed per box, and GCM must not reuse an IV under one key, so a fresh random
        // IV is drawn on each call.
        val iv = ByteArray(12).also { java.security.SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, spec, GCMParameterSpec(128, iv))
        // Compression comes before encryption, since ciphertext would not compress.
        val gz = ByteArrayOutputStream().also { bo ->
            GZIPOutputStream(bo).use { it.write(plain.toByteArray(Charsets.UTF_8)) }
        }.toByteArray()
        val ct = cipher.doFinal(gz)
        val out = ByteArray(12 + ct.size)
        System.arraycopy(iv, 0, out, 0, 12); System.arraycopy(ct, 0, out, 12, ct.size)
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }

    private fun decrypt(ctx: Context, b64: String): String? {
        val spec = key(ctx) ?: return null
        val all = Base64.decode(b64, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV is read from the first 12 bytes, matching the layout written by encrypt. The
        // remaining bytes are ciphertext plus tag.
        cipher.init(Cipher.DECRYPT_MODE, spec, GCMParameterSpec(128, all, 0, 12))
        val gz = cipher.doFinal(all, 12, all.size - 12)
        // This reverses the gzip step of encrypt and decodes the bytes as UTF-8.
        return GZIPInputStream(ByteArrayInputStream(gz)).use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
