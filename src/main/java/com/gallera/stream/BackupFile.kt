package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

// Sauvegarde locale des réglages dans un fichier, au format lu par Backup.fromJson.

/** The backup file: in the app's external files (reachable by a file manager), else its files. */
fun backupFile(ctx: Context): File {
    val app = ctx.applicationContext
    val dir = app.getExternalFilesDir(null) ?: app.filesDir
    return File(dir, "tiviz-sauvegarde.json")
}

/**
 * Writes the preferences files of Backup.NAMES as {"v":1,"at":…,"files":{name:{key:[type,value]}}}
 * (strings go through Backup.scrub, so no Xtream credentials are written). Returns the file, or
 * null when it could not be written.
 */
fun createBackup(ctx: Context): File? = runCatching {
    val app = ctx.applicationContext
    val files = JSONObject()
    for (n in Backup.NAMES) {
        val name = n as String
        val map = app.getSharedPreferences(name, Context.MODE_PRIVATE).all
        if (map.isEmpty()) continue
        val f = JSONObject()
        // [type tag, value]; Float travels as a double, other types are left out.
        for ((k, v) in map) when (v) {
            is String -> f.put(k, JSONArray().put("s").put(Backup.scrub(v)))
            is Boolean -> f.put(k, JSONArray().put("b").put(v))
            is Int -> f.put(k, JSONArray().put("i").put(v))
            is Long -> f.put(k, JSONArray().put("l").put(v))
            is Float -> f.put(k, JSONArray().put("f").put(v.toDouble()))
            is Set<*> -> f.put(k, JSONArray().put("t").put(JSONArray(v.map { it.toString() })))
        }
        files.put(name, f)
    }
    val json = JSONObject().put("v", 1).put("at", System.currentTimeMillis()).put("files", files).toString()
    val out = backupFile(app)
    out.parentFile?.mkdirs()
    // Written beside the target first, so a failed write leaves the previous backup intact.
    val tmp = File(out.path + ".tmp")
    tmp.writeText(json)
    if (!tmp.renameTo(out)) { out.writeText(json); tmp.delete() }
    Diag.event("SAUVEGARDE", "Sauvegarde locale créée · ${files.length()} fichier(s)", null)
    out
}.onFailure { Diag.append("ERROR", "Sauvegarde locale impossible (${it.javaClass.simpleName})", "") }.getOrNull()

/**
 * Restores the backup file. Returns the number of files restored (Backup.fromJson), or -1 when
 * there is no readable backup.
 */
fun restoreBackup(ctx: Context): Int {
    val f = backupFile(ctx)
    if (!f.isFile) return -1
    val n = runCatching { Backup.fromJson(ctx.applicationContext, f.readText(), Backup.NAMES) }.getOrDefault(-1)
    Diag.event("SAUVEGARDE", if (n >= 0) "Sauvegarde locale restaurée · $n fichier(s)" else "Sauvegarde locale illisible", null)
    return n
}

/** Storage page: writes the backup and shows where it went. */
fun createBackup(scope: CoroutineScope, ctx: Context, message: MutableState<String?>): Job =
    scope.launch { createBackup(message, ctx) }

/** Storage page: restores the backup, then the app restarts through RestartActivity. */
fun restoreBackup(scope: CoroutineScope, ctx: Context, message: MutableState<String?>): Job =
    scope.launch { restartApp(message, ctx) }
