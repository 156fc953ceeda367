/*
 * Keeps an in-memory diagnostic journal of app events and sanitized network request lines,
 * persists the events and the last uncaught crash to shared preferences, and renders everything as
 * a plain-text report. Callers feed it through event, report and network. append cleans each
 * message, updates the observable error counters and queues a JSON row, then scheduleDiskWrite
 * batches persistence onto one low-priority daemon thread a second later. Both deques are guarded
 * by lock, so snapshot and networkSnapshot copy under it before formatting. DiagHandler records
 * crashes once installed as an uncaught-exception handler.
 */
package com.gallera.stream

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Journal diagnostique : événements récents, requêtes réseau récentes et dernier crash,
 * conservés dans les préférences partagées. Les écritures disque passent par un thread dédié.
 */
object Diag {
    private const val PREFS = "zapy_diagnostics"
    private const val LAST_CRASH = "last_crash"
    private const val EVENTS = "events"
    private const val MAX_BYTES = 96_000
    private const val MAX_EVENTS = 180
    private const val MAX_NETWORK = 120
    private const val DISK_WRITE_DELAY_MS = 1_000L

    /**
     * Guards both deques and every call to encodeLocked, which mutates events.
     */
    val lock = Any()
    private val networkEvents = ArrayDeque<Pair<Long, String>>()
    /**
     * Oldest first; capped at MAX_EVENTS by append and trimmed further by the byte budget in
     * encodeLocked.
     */
    val events = ArrayDeque<JSONObject>()

    /**
     * While null, append still updates the error counters but discards the event row and skips
     * disk writes.
     */
    @Volatile var app: Context? = null
    /**
     * Set while a write is queued, so a burst of appends within one second produces a single disk
     * write.
     */
    @Volatile private var writePending = false
    /**
     * A daemon thread does not keep the process alive, which is why DiagHandler writes
     * synchronously instead of relying on this executor.
     */
    private val writer = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "tiviz-diag").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }

    /**
     * Compose snapshot state, so composables reading these three values recompose whenever append
     * records an ERROR or FATAL.
     */
    var lastError by mutableStateOf<String?>(null)
    var lastErrorAt by mutableLongStateOf(0L)
    var errorCount by mutableLongStateOf(0L)

    /** Enregistre un événement ; avec une exception, il passe en ERROR et garde la pile. */
    fun event(level: String, message: String, error: Throwable? = null) {
        val detail = error?.let {
            StringWriter().also { s -> it.printStackTrace(PrintWriter(s)) }.toString()
        }.orEmpty()
        // The level argument only becomes a message prefix; the stored level depends on whether an
        // error was passed, e.g. event("NET", "timeout") stores INFO with "NET · timeout".
        append(if (error == null) "INFO" else "ERROR", "$level · $message", detail)
    }

    /**
     * Counts as an error like an exception event but carries no stack detail.
     */
    fun report(message: String) = append("ERROR", message, detail = "")

    /** Garde une trace d'une requête réseau sans identifiants : hôte, chemin réduit, statut et durée. */
    fun network(
        baseUrl: String,
        endpoint: String,
        action: String?,
        statusCode: Int?,
        durationMs: Long,
        itemCount: String
    ) {
        val host = baseUrl.filter { it.isLetterOrDigit() || it == '.' || it == '-' }.take(100)
        // An action outside 1 to 48 characters of that set is dropped rather than escaped.
        val safeAction = action?.takeIf { it.matches(Regex("[A-Za-z0-9_-]{1,48}")) }
        // "…/player_api.php" with action get_live_streams gives
        // "player_api.php?action=get_live_streams"; any live, movie or series path collapses to
        // "[stream]"; otherwise only the last segment survives, or "/" when it is blank.
        val safePath = when {
            endpoint.endsWith("/player_api.php") ->
                "player_api.php" + safeAction?.let { "?action=$it" }.orEmpty()
            endpoint.contains("/live/") || endpoint.contains("/movie/") || endpoint.contains("/series/") ->
                "[stream]"
            else -> endpoint.substringAfterLast('/').take(64).ifBlank { "/" }
        }
        // A null status code means the request was never sent.
        val status = statusCode?.let { "HTTP $it" } ?: "SKIPPED"
        // Keeps printable ASCII plus the middle dot, at most 80 characters.
        val details = itemCount.filter { it.code in 32..126 || it == '·' }.take(80)
        val line = "${DateFormat.getTimeInstance(DateFormat.MEDIUM).format(Date())}  " +
            "$host/$safePath · $status · ${durationMs.coerceAtLeast(0)} ms" +
            if (details.isBlank()) "" else " · $details"
        // The time stored beside the line is what networkSnapshot filters on.
        synchronized(lock) {
            networkEvents.addLast(System.currentTimeMillis() to line)
            while (networkEvents.size > MAX_NETWORK) networkEvents.removeFirst()
        }
    }

    fun networkSnapshot(since: Long): List<String> = synchronized(lock) {
        // filter builds a fresh list, so the reversed view stays valid after the lock is released.
        networkEvents.filter { it.first >= since }.map { it.second }.asReversed()
    }

    /** Masque les URL, les identifiants en paramètre et les en-têtes d'autorisation, puis tronque. */
    private fun clean(raw: String): String =
        raw.replace(Regex("""(?i)https?://[^\s]+"""), "[URL masquée]")
            .replace(Regex("""(?i)(username|user|password|pass|token|api_key)=([^&\s]+)"""), "$1=[masqué]")
            .replace(Regex("""(?i)(authorization: ?)([^\r\n]+)"""), "$1[masqué]")
            .take(12_000)

    /** Rapport texte : appareil, base catalogue, dernier crash, requêtes et événements depuis [since]. */
    fun reportText(context: Context, playlistState: String, since: Long): String {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing or unparsable crash yields an empty object, which selects the "none captured"
        // branch.
        val crash = runCatching { JSONObject(prefs.getString(LAST_CRASH, "{}")) }.getOrDefault(JSONObject())
        return buildString {
            appendLine("Tiviz diagnostic report")
            appendLine("Date: ${DateFormat.getDateTimeInstance().format(Date())}")
            appendLine("App: ${runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrDefault("?")}")
            appendLine("Android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("ABI: ${Build.SUPPORTED_ABIS.joinToString()}")
            appendLine("MEMORY: ${Mem.memoryReport(context.applicationContext)}")
            // Counts playlists, sums their items and reports the database file size in whole
            // kilobytes; any failure prints "indisponible" instead.
            val catalog = runCatching {
                CatalogDb
                .db(context.applicationContext)
                    .rawQuery(
                        "SELECT COUNT(*), IFNULL(SUM(items),0) FROM playlist", null
                    ).use { c ->
                        c.moveToFirst()
                        "playlists=${c.getInt(0)} · titres=${c.getLong(1)} · fichier=${
                            context.applicationContext.getDatabasePath("tiviz_catalog.db").length() / 1024
                        } Ko"
                    }
            }.getOrDefault("indisponible")
            appendLine("CATALOGUE DB: $catalog")
            // Passed through clean, so URLs, credential parameters and authorization headers are
            // masked and the text is capped at 12,000 characters.
            appendLine("Playlist state: ${clean(playlistState)}")
            if (crash.length() > 0) {
                appendLine("LAST CRASH: ${DateFormat.getDateTimeInstance().format(Date(crash.optLong("time")))}")
                appendLine("Thread: ${crash.optString("thread")}")
                appendLine("Type: ${crash.optString("type")}")
                appendLine(clean(crash.optString("stack")))
            } else {
                appendLine("LAST CRASH: none captured")
            }
            appendLine()
            appendLine("--- RECENT NETWORK REQUESTS (newest first; credentials removed) ---")
            // A since of 0 means the whole session and prints no window line.
            if (since > 0L) {
                appendLine(
                    "Window: ${DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(since))} → now (max. 1 h ; only new entries since the previous report)"
                )
                appendLine()
            }
            // An empty snapshot becomes null through takeIf, which routes to the fallback message.
            networkSnapshot(since).takeIf { it.isNotEmpty() }?.forEach { appendLine(it) }
                ?: appendLine(
                    if (since > 0L) "No new network request in this window" else "No network request captured in this session"
                )
            appendLine()
            appendLine("--- RECENT EVENTS (newest first) ---")
            val interesting = snapshot(context.applicationContext, since)
            // With since at 0 and no events, the section is left empty under its heading.
            if (interesting.isEmpty() && since > 0L) appendLine("No new event since the previous report")
            else interesting.forEach { appendLine(it) }
        }
    }

    /** Événements formatés depuis [since], du plus récent au plus ancien. */
    fun snapshot(ctx: Context, since: Long): ArrayList<String> {
        // Copies under the lock and formats outside it, so slow date formatting never blocks
        // append.
        val copy = synchronized(lock) { ArrayList(events) }
        return ArrayList<String>().apply {
            for (i in copy.indices.reversed()) {
                val item = copy[i]
                // Events with time below since are skipped; a since of 0 keeps all.
                if (item.optLong("time") < since) continue
                add(
                    "${DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(item.optLong("time")))}  " +
                        "[${item.optString("level")}] [${item.optString("thread")}] ${item.optString("message")}" +
                        if (item.optString("detail").isBlank()) "" else "\n${item.optString("detail")}"
                )
            }
        }
    }

    /** Efface le journal, le dernier crash et les compteurs d'erreurs. */
    fun clear(context: Context) {
        // apply writes asynchronously; the in-memory deques are cleared right after.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(EVENTS)
            .remove(LAST_CRASH)
            .apply()
        synchronized(lock) {
            networkEvents.clear()
            events.clear()
        }
        lastError = null
        lastErrorAt = 0L
        errorCount = 0L
        // Logged after clearing, so the journal restarts with this single entry and schedules a
        // fresh disk write.
        event("DIAG", "Journal effacé par l'utilisateur")
    }

    fun append(level: String, message: String, detail: String) {
        val now = System.currentTimeMillis()
        val safeMessage = clean(message)
        // Counters update before the app check, so errors are counted even before app is set.
        if (level == "ERROR" || level == "FATAL") {
            // Truncated to 160 characters for display.
            lastError = safeMessage.take(160)
            lastErrorAt = now
            errorCount += 1
        }
        if (app == null) return
        // Any failure while building the row drops the event silently.
        val row = runCatching {
            JSONObject()
                .put("time", now)
                .put("level", level)
                .put("thread", Thread.currentThread().name.take(80))
                .put("message", safeMessage)
                .put("detail", clean(detail))
        }.getOrNull() ?: return

        synchronized(lock) {
            events.addLast(row)
            // Oldest rows fall off once more than MAX_EVENTS are held.
            while (events.size > MAX_EVENTS) events.removeFirst()
        }
        scheduleDiskWrite()
    }

    private fun scheduleDiskWrite() {
        // A second append inside the one-second delay returns here and rides on the write already
        // queued.
        if (writePending) return
        writePending = true
        runCatching {
            writer.schedule(Runnable {
                // Cleared before encoding, so an append arriving during the write queues another
                // one instead of being lost.
                writePending = false
                val ctx = app ?: return@Runnable
                val snapshot = synchronized(lock) { encodeLocked() }
                runCatching {
                    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(EVENTS, snapshot).apply()
                }
            }, DISK_WRITE_DELAY_MS, TimeUnit.MILLISECONDS)
        }.onFailure {
            // If scheduling throws, the flag is reset so the next append can try again.
            writePending = false
        }
    }

    /**
     * Sérialise les événements en tableau JSON. Au-delà de [MAX_BYTES], les plus anciens sont
     * retirés (au moins 20 sont gardés). À appeler sous [lock].
     */
    private fun encodeLocked(): String {
        // Each row's length plus one for its comma, plus two for the brackets: rows of 10, 20 and
        // 30 characters estimate 2 + 11 + 21 + 31 = 65.
        val rows = events.map { it.toString() }.toMutableList()
        var bytes = 2 + rows.sumOf { it.length + 1 }
        var drop = 0
        // Stops once within MAX_BYTES, or when only 20 rows would remain, even if still over
        // budget.
        while (bytes > MAX_BYTES && rows.size - drop > 20) {
            bytes -= rows[drop].length + 1
            drop++
        }
        // Removes the dropped rows from memory too, so the deque matches what is persisted.
        if (drop > 0) repeat(drop) { events.removeFirst() }
        return rows.drop(drop).joinToString(prefix = "[", separator = ",", postfix = "]")
    }

    /** Capture les exceptions non interceptées, puis délègue au handler précédent. */
    class DiagHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            // Wrapped so that any failure while recording still lets the previous handler run.
            runCatching {
                val stack = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
                app?.let { ctx ->
                    val crash = JSONObject()
                        .put("time", System.currentTimeMillis())
                        .put("thread", thread.name)
                        .put("type", throwable.javaClass.name)
                        .put("stack", clean(stack))
                    // commit rather than apply, because the crash must reach disk before the
                    // process ends.
                    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putString(LAST_CRASH, crash.toString())
                        .commit() // Écriture synchrone : le processus est sur le point de se terminer.
                    // The write that append schedules would not run in time, so the events are
                    // encoded and committed synchronously right below.
                    append("FATAL", "Crash non intercepté · ${throwable.javaClass.simpleName}: ${throwable.message ?: "sans message"}", stack)
                    app?.let { snapshotCtx ->
                        val snapshot = synchronized(lock) { encodeLocked() }
                        runCatching {
                            snapshotCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                                .edit()
                                .putString(EVENTS, snapshot)
                                .commit()
                        }
                    }
                }
                Log.e("ZapyDiag", "Uncaught exception", throwable)
            }
            // Delegating after recording keeps the previous handler's behavior; with none, nothing
            // more happens here.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
