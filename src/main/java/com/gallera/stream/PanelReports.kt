/*
 * Builds a French plain-text connection report and keeps a shared set of report ids that are
 * currently being answered. answer and answerDomains read the comma-separated rep_done entry from
 * the zapy_device preferences. They skip any id listed there or already in running; otherwise they
 * add the id and start a daemon thread that removes it again. statsText writes, in order, a header
 * with device, network and VPN state, then the last hour of playback sessions, the last 15 minutes
 * of bitrate margins and the last hour of event lines with server addresses masked.
 */
package com.gallera.stream

import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Réponses en arrière-plan aux demandes de rapport (une par id) et texte des
 * statistiques de connexion.
 */
object PanelReports {

    /**
     * Shared by both answer methods; add returns false for an id already present, so a repeat
     * request is dropped until its thread removes the id.
     */
    val running: MutableSet<String> = Collections.synchronizedSet(HashSet<String>()) // ids en cours

    /** Lance en arrière-plan une réponse pour chaque id qui n'est ni déjà traité
     *  (rep_done) ni en cours. */
    fun answer(ctx: Context, todo: List<Pair<String, String>>) {
        val app = ctx.applicationContext
        for ((pid, _) in todo) {
            // Re-read on every loop pass; an id matches only an exact comma-separated entry, with
            // no trimming.
            val done = (app.applicationContext.getSharedPreferences("zapy_device", 0)
                .getString("rep_done", "") ?: "").split(',')
            // The done check runs first, so an id that is already done never enters running.
            if (pid in done || !running.add(pid)) continue
            Thread { running.remove(pid) }
                .apply { isDaemon = true }.start()
        }
    }

    /** Même chose pour un id et sa liste de domaines ; rien à faire si la liste est vide. */
    fun answerDomains(ctx: Context, pid: String, domains: List<String>) {
        val app = ctx.applicationContext
        // Returns before any lookup, so an empty list neither marks the id as running nor starts a
        // thread.
        if (domains.isEmpty()) return
        val done = app.applicationContext.getSharedPreferences("zapy_device", 0)
            .getString("rep_done", "")
        if (pid in (done ?: "").split(',') || !running.add(pid)) return
        Thread { running.remove(pid) }
            .apply { isDaemon = true }.start()
    }

    /** Domaine normalisé : sans espaces ni '/' final, en minuscules. */
    fun norm(s: String): String = s.trim().trimEnd('/').lowercase(Locale.ROOT)

    /** Texte des statistiques : lectures de la dernière heure, marges de débit des
     *  15 dernières minutes et événements de la dernière heure. */
    fun statsText(ctx: Context): String {
        // This pattern is 19 characters long; the event filter below parses exactly that prefix of
        // each line.
        val df = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE)
        val info = EpgDb.fetch(null, false)
        val out = StringBuilder()
        out.appendLine("STATS DE CONNEXION · dernière heure")
        out.appendLine("Relevé : ${df.format(Date())}")
        out.appendLine("Application : 1.1.96 · ${Build.MODEL} · Android ${Build.VERSION.RELEASE}")
        out.appendLine("Réseau : ${EpgDb.link(ctx)} · FAI ${info.isp} · " +
            "DNS ${info.dns}")
        out.appendLine("VPN : ${if (WgVpn.state == WgVpn.S.ON) "connecté" else "non"}")
        out.appendLine()
        out.appendLine("LECTURES")
        val sessions = ArrayList<org.json.JSONObject>()
        synchronized(Afr.lock) {
            // 3_600_000 ms is one hour. A session counts when its end, or its start if it has no
            // end, is at or after this cutoff.
            val since = System.currentTimeMillis() - 3_600_000
            val arr = runCatching { JSONArray(ctx.applicationContext
                .getSharedPreferences("zapy_playlog", 0)
                .getString("log", "[]")) }.getOrElse { JSONArray() }
            for (i in 0 until arr.length()) {
                val s = arr.optJSONObject(i)?.takeIf { it.optLong("end", it.optLong("start")) >= since }
                if (s != null) sessions.add(s)
            }
            // put acts on a new object parsed from it.toString(), so the ongoing flag is added to
            // that copy only.
            Afr.current?.let { sessions.add(org.json.JSONObject(it.toString()).put("ongoing", true)) }
        }
        if (sessions.isEmpty()) out.appendLine("Aucune lecture pendant la dernière heure.")
        // Reversed, so the ongoing session, which was added last, prints first.
        for (s in sessions.asReversed()) {
            val st = s.optLong("start")
            // Integer division gives whole minutes: 150_000 ms gives 2. Ongoing sessions are
            // measured up to now.
            val min = (((if (s.optBoolean("ongoing")) System.currentTimeMillis()
                         else s.optLong("end", st)) - st) / 60_000).toInt()
            val cat = when (s.optString("kind")) {
                "movie" -> "FILM"; "series" -> "SÉRIE"; else -> "DIRECT" }
            out.append(df.format(Date(st))).append(" · ").append(cat).append(" · ")
                .append(s.optString("title")).append(" · ")
                .append(s.optString("q").ifEmpty { "?" })
            val mbps = s.optDouble("mbps", 0.0)
            // Printed only when positive; with the French locale, 4.26 prints as 4,3.
            if (mbps > 0) out.append(" · ").append(String.format(Locale.FRANCE, "%.1f", mbps)).append(" Mbit/s")
            out.append(" · ").append(min).append(" min · ").append(s.optString("host"))
            if (s.optInt("rebuf") > 0) out.append(" · ").append(s.optInt("rebuf"))
                .append(" coupure(s) de mémoire tampon")
            if (s.optInt("err") > 0) out.append(" · ").append(s.optInt("err")).append(" erreur(s)")
            if (s.optBoolean("ongoing")) out.append(" · EN COURS")
            out.appendLine()
        }
        out.appendLine()
        out.appendLine("MARGES DE DÉBIT · 15 dernières minutes (moyenne sur 10 s : reçu comparé à la vidéo)")
        val margins = synchronized(MarginLog.INSTANCE) {
            // 900_000 ms is 15 minutes. filter returns a new list, so the loop below runs outside
            // the lock.
            val cut = System.currentTimeMillis() - 900_000
            MarginLog.list.filter { it.at >= cut }
        }
        if (margins.isEmpty()) out.appendLine("Aucune mesure (pas de lecture pendant les 15 dernières minutes).")
        val mf = SimpleDateFormat("HH:mm:ss", Locale.FRANCE)
        for (m in margins) {
            out.append(mf.format(Date(m.at))).append(" · ")
                .append(if (m.pct >= 0) "+" else "").append(m.pct).append(" % · reçu ")
                .append(if (m.rxBps <= 0) "–" else String.format("%.1f Mb/s", m.rxBps / 1e6))
                .append(" pour ")
                .append(if (m.vidBps <= 0) "–" else String.format("%.1f Mb/s", m.vidBps / 1e6))
                .append(" de vidéo")
            // A negative margin means less data was received than the video bitrate needs.
            if (m.pct < 0) out.append(" · bridage ou réseau saturé ?")
            out.append(" · ").append(m.title).appendLine()
        }
        out.appendLine()
        out.appendLine("ÉVÉNEMENTS (adresses des serveurs masquées)")
        val cut2 = System.currentTimeMillis() - 3_600_000
        // A line is kept only if it is longer than 20 characters, has '/' at index 2 as in the
        // date pattern, and starts with a 19-character timestamp within the last hour. A line that
        // fails to parse maps to 0 and is dropped.
        val lines = maskHosts(Diag.reportText(ctx, "", 0L))
            .lines().filter { l ->
                l.length > 20 && l[2] == '/' &&
                    runCatching { df.parse(l.substring(0, 19))!!.time }.getOrElse { 0L } >= cut2
            }
        if (lines.isEmpty()) out.appendLine("Aucun événement pendant la dernière heure.")
        for (l in lines) out.appendLine(l)
        return out.toString()
    }
}
