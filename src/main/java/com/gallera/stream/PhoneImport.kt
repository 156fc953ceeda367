/*
 * Runs a small HTTP/1.1 server on the TV that a phone browser uses to hand over a playlist URL or
 * Xtream login, hide categories, and act as a search remote. start() binds the first free port in
 * a fixed range and spawns one daemon thread per connection. For each connection, handle() reads
 * the head, picks a locale, dispatches on method plus path, and writes a single reply before the
 * socket closes. Every state-changing route first passes the four-digit code through codeOk(),
 * whose failure counter and lock time are shared by all connection threads. The callbacks servers,
 * onLogin, onManage, api and onInput are assigned from outside after construction and read per
 * request, so routes change behaviour as they are set.
 */
package com.gallera.stream

import java.net.ServerSocket
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.concurrent.thread

// Kleiner Web-Server: das Handy sendet Playlist oder Zugang an den Fernseher, geschützt durch den Fernseher-Code.
class PhoneImport(private val onReceive: (PhoneInput) -> Unit) {
    /**
     * Non-null once a port is bound; start() checks it to return early, so repeated calls keep the
     * first socket and accept thread.
     */
    @Volatile var server: ServerSocket? = null
    /**
     * Holds the bound port and stays 0 until start() succeeds; the private setter means only
     * start() writes it.
     */
    @Volatile var port: Int = 0
        private set
    // Zufälliger vierstelliger Zugriffscode.
    val code: String = (SecureRandom().nextInt(9000) + 1000).toString()

    /**
     * Returns true when a server is already running or a port was just bound, and false only when
     * no port in the range could be opened.
     */
    fun start(): Boolean {
        if (server != null) return true
        var ss: ServerSocket? = null
        // Tries the eleven ports 8765 through 8775 in order, and runCatching swallows each bind
        // failure; if 8765 and 8766 are taken, the server ends up on 8767.
        for (cand in 8765..8775) {
            ss = runCatching { ServerSocket(cand) }.getOrNull()
            if (ss != null) break
        }
        // When every port fails, server stays null, so a later call to start() tries the whole
        // range again.
        val s = ss ?: return false
        server = s
        // The port is read back from the bound socket rather than taken from the loop variable.
        port = s.localPort
        // Nimmt Verbindungen an, bis der Server geschlossen wird; jede Anfrage läuft in einem eigenen Thread.
        thread(isDaemon = true) {
            while (!s.isClosed) {
                // accept() throws once the socket is closed, runCatching turns that into null and
                // the loop exits; any other accept error ends the loop the same way.
                val sock = runCatching { s.accept() }.getOrNull() ?: break
                // use closes the socket after handle returns or throws, and runCatching discards
                // the exception, so one bad request cannot end the accepting thread.
                thread(isDaemon = true) { runCatching { sock.use { handle(it) } } }
            }
        }
        return true
    }

    // Playlist-Webmanager (/m): onManage(json) bekommt {"lg":[..],"lc":[..],"vg":[[t,g],..]}
    // (ausgeblendete Einträge); true = gespeichert.
    var onManage: ((String) -> Boolean)? = null
    // Serverauswahl für den Login (id, Name); ohne Liste zeigt die Startseite die M3U-/Xtream-Formulare.
    @Volatile var servers: (() -> List<Pair<String, String>>?)? = null
    // Trägt den Xtream-Zugang vom Handy in den TV-Login ein (sid, user, pass). Rückgabe = Fehlertext, null = Erfolg.
    @Volatile var onLogin: ((String, String, String) -> String?)? = null
    // Fernbedienung (/r) und /api/*: solange null, liefern beide 404.
    @Volatile var api: ((String, Map<String, String>) -> String?)? = null
    // Vom Fernseher gebunden (bind): lädt die per /send empfangene Playlist.
    @Volatile var onInput: ((PhoneInput) -> Unit)? = null

    /**
     * A complete response: status code, Content-Type, extra header lines placed verbatim before
     * Content-Length, and the raw body bytes.
     */
    class Reply(val status: Int, val type: String, val extra: String, val body: ByteArray)
    /**
     * Parsed request head: the path has the query removed, len is the declared Content-Length or
     * 0, and lang is the raw Accept-Language value.
     */
    private class Head(val method: String, val path: String, val query: Map<String, String>, val len: Long, val lang: String)

    // Der Zugriffscode ist nur vierstellig; Fehlversuche werden gezählt und sperren zeitweise.
    private val fails = java.util.concurrent.atomic.AtomicInteger(0)
    /**
     * Guards the compound check-and-update of fails and lockedAt, which the atomic counter alone
     * would not keep consistent across concurrent handler threads.
     */
    private val codeLock = Any()
    /**
     * Time of the failure that brought the counter to five; it is only consulted while fails is at
     * least five.
     */
    @Volatile private var lockedAt = 0L

    // Prüft den Zugriffscode: 200 richtig, 403 falsch, 429 gesperrt.
    // Fünf Fehlversuche sperren den Server eine Minute.
    fun codeOk(c: String?): Int {
        // Example: the fifth wrong code at time T sets lockedAt to T. Any call up to T+59,999 ms
        // then returns 429 without looking at the code, even a correct one. The first call after
        // that resets the counter and compares normally.
        synchronized(codeLock) {
            val now = System.currentTimeMillis()
            if (fails.get() >= 5 && now - lockedAt < 60_000L) return 429
            // Clears the counter once the minute has passed, so the next wrong code starts
            // counting again at one.
            if (fails.get() >= 5) fails.set(0)
            // A null or missing code becomes an empty array, which never equals the four-digit
            // code (1000 to 9999), so an absent code counts as a failure.
            val given = (c?.trim() ?: "").toByteArray()
            // MessageDigest.isEqual compares the whole arrays instead of returning at the first
            // differing byte.
            if (!MessageDigest.isEqual(given, code.toByteArray())) {
                // Only the failure that reaches five sets lockedAt, because calls made during the
                // lock return before this point and the counter is reset afterwards.
                if (fails.incrementAndGet() >= 5) lockedAt = now
                return 403
            }
            // A correct code clears earlier failures, so four wrong tries followed by a right one
            // leave the count at zero.
            fails.set(0)
            return 200
        }
    }

    // Liest die Anfragezeile sowie Content-Length und Accept-Language; die Query wird als Formular geparst.
    private fun parseHead(raw: String): Head? {
        // Splits the head at CRLF: the first line is the request line, the rest are headers,
        // followed by empty strings from the blank line.
        val lines = raw.split("\r\n")
        val first = lines.firstOrNull() ?: return null
        // For "GET /r?code=1234 HTTP/1.1" this gives method "GET" and target "/r?code=1234"; a
        // line without a space yields null, and handle() then closes without replying.
        val parts = first.split(' ')
        if (parts.size < 2) return null
        // Header names match case-insensitively and only the first matching line counts; a missing
        // or non-numeric Content-Length gives 0.
        val len = lines.firstOrNull { it.startsWith("Content-Length:", true) }
            ?.substringAfter(':')?.trim()?.toLongOrNull() ?: 0L
        val lang = lines.firstOrNull { it.startsWith("Accept-Language:", true) }
            ?.substringAfter(':')?.trim().orEmpty()
        val url = parts[1]
        // A malformed query is replaced by an empty map, so routes then find no code parameter at
        // all.
        val query = if ('?' in url) runCatching { Mem.parseForm(url.substringAfter('?')) }.getOrDefault(emptyMap())
            else emptyMap()
        // Example: "/api/search?q=x&code=1234" becomes path "/api/search" with a query holding q
        // and code.
        return Head(parts[0], url.substringBefore('?'), query, len, lang)
    }

    /**
     * Serves exactly one request per connection. Every branch builds one Reply, which is sent with
     * Connection: close, and the caller closes the socket afterwards.
     */
    private fun handle(sock: java.net.Socket) {
        // A client that stalls for 15 seconds makes a read throw; the exception leaves handle and
        // is discarded by the accepting thread's runCatching.
        sock.soTimeout = 15000
        val inp = sock.getInputStream()
        // Erst die Köpfe lesen (bis CRLF CRLF), dann Body gemäß Content-Length.
        val buf = java.io.ByteArrayOutputStream()
        var lastFour = 0
        // Reads one byte at a time so nothing past the blank line is consumed. This leaves the
        // body in the stream for readSmall or the /msave loop, and caps the head at 8192 bytes.
        while (buf.size() < 8192) {
            val b = inp.read()
            // A connection closed before the blank line gets no reply at all.
            if (b < 0) return
            buf.write(b)
            // Keeps a rolling window of the last four bytes in an Int: shifting left by 8 drops
            // the oldest byte, so after CR LF CR LF the value is exactly 0x0D0A0D0A.
            lastFour = (lastFour shl 8) or b
            if (lastFour == 0x0D0A0D0A) break
        }
        // If 8192 bytes pass without a blank line, the loop simply ends and the truncated text is
        // parsed anyway.
        val head = parseHead(buf.toString("UTF-8")) ?: return
        // Erster bekannter Sprachcode aus Accept-Language (ohne Gewichtung und Region); sonst Index 1.
        fun loc(): Int {
            // Example: "de-AT,en;q=0.8" tries "de" and then "en", and returns the index of the
            // first one found in I18nCore.CODES.
            for (part in head.lang.split(',')) {
                val tag = part.substringBefore(';').trim().substringBefore('-').lowercase()
                val i = I18nCore.CODES.indexOf(tag)
                if (i >= 0) return i
            }
            // Used when the header is empty or names no listed language.
            return 1
        }
        // Computed once, so every reply, errors included, uses the same locale index.
        val loc = loc()
        // Every HTML reply is UTF-8 encoded and carries no extra header lines.
        fun html(status: Int, body: String) =
            Reply(status, "text/html; charset=utf-8", "", body.toByteArray(Charsets.UTF_8))
        // Reads the form body for /login, /epg and /send. A declared length over 8192 returns
        // null, which callers turn into an empty form whose missing code counts as a failed
        // attempt.
        fun readSmall(): String? {
            if (head.len > 8192) return null
            val b = ByteArray(head.len.toInt())
            var got = 0
            // Loops because read may return fewer bytes than asked; on an early end of stream it
            // stops and decodes only what arrived.
            while (got < b.size) { val n = inp.read(b, got, b.size - got); if (n < 0) break; got += n }
            return String(b, 0, got, Charsets.UTF_8)
        }
        // Dispatches on method and path joined by a space, so "GET /r" and "POST /r" are separate
        // cases and the query string never affects the choice.
        val reply = when ("${head.method} ${head.path}") {
            "POST /upload" -> { codeOk(head.query["code"]); html(404, Mem.message(loc, "bad")) }
            "GET /crash" -> html(404, Mem.message(loc, "bad"))
            "GET /" -> {
                // Prefills the code fields from ?c=, keeping only digits and at most four of them,
                // so "?c=12a34x5" yields "1234".
                val code = head.query["c"].orEmpty().filter { it.isDigit() }.take(4)
                // Read per request. A non-null list, even an empty one, switches the page to the
                // login form; null keeps the M3U and Xtream forms.
                val srv = servers?.invoke()
                // Mit Servervorauswahl fordert die Seite nicht mehr zur M3U auf, sondern zum Login.
                val intro = if (srv != null)
                    Mem.trd(loc, "Server wählen, Benutzername und Passwort eingeben: Der Fernseher meldet sich danach automatisch an.")
                else
                    Mem.tr(
                        "Sende deine Playlist an den Fernseher. Den Code siehst du auf dem Bildschirm.",
                        loc, "Send your playlist to the TV. You can see the code on the screen.")
                // Primäre Aktion (Client-Login); die M3U-/Xtream-Formulare bleiben Fallback.
                val loginUi = run {
                    // The login form posts code, sid, user and pass to /login; option values come
                    // from the first element of each pair and labels from the second.
                    val submit = Mem.trd(loc, "Anmelden")
                    val codeHint = Mem.tr("Code vom Fernseher", loc, "Code from the TV")
                    val servLbl = (srv ?: emptyList()).joinToString("") {
                        "<option value=\"${it.first.h()}\">${it.second.h()}</option>" }
                    val userHint = Mem.trd(loc, "Benutzername")
                    val passHint = Mem.trd(loc, "Passwort")
                    val go = Mem.trd(loc, "Verbinden")
                    "<form method=\"post\" action=\"/login\"><h2>$submit</h2>\n" +
                    "<input name=\"code\" inputmode=\"numeric\" maxlength=\"4\" value=\"$code\" placeholder=\"$codeHint\" required>\n" +
                    "<select name=\"sid\" style=\"width:100%;box-sizing:border-box;padding:14px;margin:6px 0;" +
                    "border-radius:10px;border:1px solid #333;background:#171a26;color:#fff;font-size:16px\">$servLbl</select>\n" +
                    "<input name=\"user\" placeholder=\"$userHint\" autocapitalize=\"off\" autocomplete=\"username\" required>\n" +
                    "<input name=\"pass\" type=\"password\" placeholder=\"$passHint\" autocapitalize=\"off\" autocomplete=\"current-password\" required>\n" +
                    "<button type=\"submit\">$go</button></form>"
                }
                // Fallback: direkte M3U-URL (ohne Listenserver)
                val m3uUi = if (srv == null) {
                    // Both fallback forms post to /send: the M3U form fills url, and the Xtream
                    // form fills host, user and pass, which /send only reads when url is empty.
                    val m3uHead = Mem.tr("M3U-Link", loc, "M3U link")
                    val sendTv = Mem.tr("An den Fernseher senden", loc, "Send to TV")
                    "<form method=\"post\" action=\"/send\"><h2>$m3uHead</h2>\n" +
                    "<input name=\"code\" inputmode=\"numeric\" maxlength=\"4\" value=\"$code\" placeholder=\"${Mem.tr("Code vom Fernseher", loc, "Code from the TV")}\" required>\n" +
                    "<textarea name=\"url\" rows=\"3\" placeholder=\"http://…/playlist.m3u\"></textarea>\n" +
                    "<button type=\"submit\">$sendTv</button></form>\n" +
                    // Fallback: Xtream (Host + User + Pass)
                    "<form method=\"post\" action=\"/send\"><h2>${Mem.tr("oder Xtream-Login", loc, "or Xtream login")}</h2>\n" +
                    "<input name=\"code\" inputmode=\"numeric\" maxlength=\"4\" value=\"$code\" placeholder=\"${Mem.tr("Code vom Fernseher", loc, "Code from the TV")}\" required>\n" +
                    "<input name=\"host\" placeholder=\"${Mem.tr("Server (z. B. http://server.tld:8080)", loc, "Server (e.g. http://server.tld:8080)")}\">\n" +
                    "<input name=\"user\" placeholder=\"${Mem.tr("Benutzername", loc, "Username")}\" autocapitalize=\"off\">\n" +
                    "<input name=\"pass\" placeholder=\"${Mem.tr("Passwort", loc, "Password")}\" autocapitalize=\"off\">\n" +
                    "<button type=\"submit\">$sendTv</button></form>"
                } else ""
                // Falls back to "en" when the locale index lies outside CODES.
                val langTag = I18nCore.CODES.getOrElse(loc) { "en" }
                // Both UI blocks are built, but only one is inserted: the M3U and Xtream forms
                // when there is no server list, the login form otherwise.
                html(200, "<!doctype html><html lang=\"$langTag\"><head><meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n" +
                    "<title>Tiviz</title><style>\n" +
                    "body{font-family:system-ui,sans-serif;background:#0B0F19;color:#fff;margin:0;padding:20px;max-width:560px}\n" +
                    "h1{font-size:22px}h2{font-size:16px;color:#9aa;margin-top:28px}\n" +
                    "input,textarea{width:100%;box-sizing:border-box;padding:14px;margin:6px 0;border-radius:10px;" +
                    "border:1px solid #333;background:#171a26;color:#fff;font-size:16px}\n" +
                    "button{width:100%;padding:14px;margin-top:10px;border:0;border-radius:10px;background:#4ADE80;" +
                    "color:#0B0F19;font-size:17px;font-weight:700}\n" +
                    "</style></head><body><h1>Tiviz</h1>\n<p>$intro</p>\n" +
                    "${if (srv == null) m3uUi else loginUi}</body></html>")
            }
            // Handy-Xtream: der Zugang wird über onLogin an den Fernseher übergeben.
            "POST /login" -> {
                // The form is read before the code check, so an oversized or empty body arrives as
                // an empty map and fails with 403.
                val form = Mem.parseForm(readSmall().orEmpty())
                val srv = servers?.invoke()
                // Reads each volatile once into a local, so the later null check and the call use
                // the same function and list even if they are reassigned meanwhile.
                val sign = onLogin
                // The code is checked before any field, so a wrong code counts towards the lock
                // even when the rest of the form is invalid.
                when (val ok = codeOk(form["code"])) {
                    200 -> {
                        // sid must equal the id of one of the offered servers, and user and pass
                        // are trimmed and must each be 1 to 120 characters long.
                        val sid = form["sid"].orEmpty()
                        val user = form["user"].orEmpty().trim()
                        val pass = form["pass"].orEmpty().trim()
                        // Any failed field check, or a missing onLogin or server list, gives 400
                        // without calling onLogin.
                        if (sign == null || srv.isNullOrEmpty() || srv.none { it.first == sid } ||
                            user.isEmpty() || pass.isEmpty() || user.length > 120 || pass.length > 120)
                            html(400, Mem.message(loc, "bad"))
                        else {
                            // Eine Ausnahme beim Anmelden wird als Fehlertext gemeldet.
                            val msg = runCatching { sign(sid, user, pass) }.getOrElse {
                                "Anmeldung fehlgeschlagen. Bitte erneut versuchen." }
                            // The status follows the outcome: 200 with the success text, or 400
                            // with the returned error text.
                            val ok2 = msg == null
                            // Only a failed login gets a link back to the filled-in form.
                            val back = if (ok2) "" else
                                "<p><a href=\"javascript:history.back()\" style=\"color:#86EFAC\">" +
                                (if (loc != 0) I18nCore.translate(loc, "Zurück") else "Zurück") + "</a></p>"
                            // The text is translated unless the locale index is 0, and every "<"
                            // is then replaced by "&lt;" before it goes into the heading.
                            html(if (ok2) 200 else 400,
                                "<!doctype html><html><head><meta charset=\"utf-8\">" +
                                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>\n" +
                                "<body style=\"font-family:system-ui,sans-serif;background:#0B0F19;color:#fff;padding:24px\">" +
                                "<h2>${(msg ?: "Verbunden. Die Playlist wird auf dem Fernseher geladen.")
                                    .let { if (loc != 0) I18nCore.translate(loc, it) else it }.replace("<", "&lt;")}</h2>" +
                                "$back</body></html>")
                        }
                    }
                    // codeOk returns only 200, 403 or 429, so the branch below always sends 429
                    // with the lock message.
                    403 -> html(403, Mem.message(loc, "code"))
                    else -> html(ok, Mem.message(loc, "lock"))
                }
            }
            // Speichert die Auswahl aus /m: JSON-Body bis 8 MiB geht an onManage.
            "POST /msave" -> {
                // Reads onManage once, so the null test and the later call use the same function.
                val sign = onManage
                // The code is checked before onManage is tested, so a wrong code counts towards
                // the lock even when the route is unavailable.
                val ok = codeOk(head.query["code"])
                if (sign == null) html(404, Mem.message(loc, "bad"))
                else when (ok) {
                    // The code comes from the query string, not the body. The body must declare 1
                    // byte to 8 MiB (8,388,608 bytes), so a missing Content-Length counts as 0 and
                    // gets 400.
                    200 -> if (head.len <= 0 || head.len > 8L * 1024 * 1024)
                        html(400, Mem.message(loc, "bad"))
                    else {
                        // Collects the body in chunks of at most 64 KiB; for a length of 150,000
                        // the chunks are 65,536, 65,536 and 18,928 bytes.
                        val b = ArrayList<ByteArray>()
                        var got = 0
                        while (got < head.len) {
                            val n = minOf(65536L, head.len - got).toInt()
                            val part = ByteArray(n)
                            var r = 0
                            // Fills one chunk, looping over short reads and stopping at end of
                            // stream.
                            while (r < n) { val rd = inp.read(part, r, n - r); if (rd < 0) break; r += rd }
                            // A chunk that received nothing ends the loop without adding an empty
                            // entry.
                            if (r == 0) break
                            // A partly filled chunk is trimmed to the bytes received, so the
                            // joined body has no trailing zeros.
                            b += if (r == n) part else part.copyOf(r)
                            got += r
                            // A short chunk means the stream ended, so reading stops and only the
                            // bytes received so far are passed on.
                            if (r < n) break
                        }
                        // Copies the chunks back to back into one array of exactly got bytes and
                        // decodes it as UTF-8 for onManage.
                        val body = ByteArray(got).let { out ->
                            var o = 0
                            for (p in b) { p.copyInto(out, o); o += p.size }
                            String(out, Charsets.UTF_8)
                        }
                        // onManage's boolean alone picks 200 or 400; the JSON itself is not
                        // inspected here.
                        if (sign(body)) html(200, Mem.message(loc, "ok"))
                        else html(400, Mem.message(loc, "bad"))
                    }
                    403 -> html(403, Mem.message(loc, "code"))
                    else -> html(ok, Mem.message(loc, "lock"))
                }
            }
            // EPG-Quelle: wird nach gültigem Code nicht übernommen, Antwort immer 400.
            "POST /epg" -> {
                val form = Mem.parseForm(readSmall().orEmpty())
                // The code comes from the form body, so readSmall's 8192-byte limit decides
                // whether a code is present at all.
                when (val ok = codeOk(form["code"])) {
                    200 -> {
                        form["epg"].orEmpty().trim()
                        html(400, Mem.message(loc, "bad"))
                    }
                    403 -> html(403, Mem.message(loc, "code"))
                    else -> html(ok, Mem.message(loc, "lock"))
                }
            }
            // Nicht verfügbare Endpunkte: prüfen teils den Code, antworten aber immer mit 404.
            "GET /transfer" -> html(404, Mem.message(loc, "bad"))
            "GET /backup" -> { codeOk(head.query["code"]); html(404, Mem.message(loc, "bad")) }
            "POST /restore" -> { codeOk(head.query["code"]); html(404, Mem.message(loc, "bad")) }
            "POST /listimport" -> { codeOk(head.query["code"]); html(404, Mem.message(loc, "bad")) }
            // M3U-Link oder Xtream-Zugang an den Fernseher senden (onReceive), nur ohne Serverauswahl.
            "POST /send" -> {
                // As in /login, the code is read from the form body and checked before any other
                // field.
                val form = Mem.parseForm(readSmall().orEmpty())
                when (val ok = codeOk(form["code"])) {
                    200 -> {
                        val url = form["url"].orEmpty().trim()
                        val login: PhoneInput? = when {
                            url.isNotEmpty() ->
                                if (url.startsWith("http://") || url.startsWith("https://")) PhoneInput(url) else null
                            else -> {
                                val host = form["host"].orEmpty().trim()
                                val user = form["user"].orEmpty().trim()
                                val pass = form["pass"].orEmpty().trim()
                                // Host, user and pass must all be non-empty after trimming;
                                // PlaylistLogic.xtreamUrl may still return null, which also ends
                                // in 400.
                                if (host.isNotEmpty() && user.isNotEmpty() && pass.isNotEmpty()) PlaylistLogic.xtreamUrl(host, user, pass)?.let(::PhoneInput) else null
                            }
                        }
                        // Tests whether a servers provider is set, not what it returns, so once
                        // servers is assigned this route answers 400 even after a correct code.
                        if (login == null || servers != null) html(400, Mem.message(loc, "bad"))
                        else { onReceive(login); onInput?.invoke(login); html(200, Mem.message(loc, "ok")) }
                    }
                    403 -> html(403, Mem.message(loc, "code"))
                    else -> html(ok, Mem.message(loc, "lock"))
                }
            }
            // Fernbedienung: selbstaendige Suchseite fuer Filme, Serien und Live TV.
            "GET /r" -> {
                if (api == null) html(404, Mem.message(loc, "bad")) else {
                    // When RemoteHub.vodOnly is true, the Live TV tab button is left out and the
                    // default search hint omits channels.
                    val knd = RemoteHub.vodOnly
                    // Farben aus RemoteHub.theme; ohne Thema gilt das dunkle Standard-Design.
                    val th = RemoteHub.theme
                    val lang = I18nCore.CODES.getOrElse(loc) { "en" }
                    // Without a theme, the colors written in the template are kept. The replace
                    // chain after the template swaps those literals for the chosen values. Because
                    // #121b31 and #1b2750 are always replaced by the card color, without a theme
                    // both become #16203a.
                    val bgColor = th?.get(0) ?: "#0b1220"
                    val cardColor = th?.get(1) ?: "#16203a"
                    val accentColor = th?.get(2) ?: "#2ee59d"
                    val onAccentColor = th?.get(3) ?: "#06121f"
                    val tabButtons = (if (knd) "" else "<button data-k=\"l\">Live TV</button>")
                    // A non-null RemoteHub.hint replaces the built-in search hint.
                    val searchHint = (RemoteHub.hint ?: if (knd)
                        Mem.tr("Filme, Serien suchen …", loc, "Search movies, series …")
                    else
                        Mem.tr("Filme, Serien, Sender suchen …", loc, "Search movies, series, channels …")
                    ).h()
                    val moviesLabel = Mem.tr("Filme", loc, "Movies").h()
                    val seriesLabel = Mem.tr("Serien", loc, "Series").h()
                    // French gets "Toutes" directly instead of going through Mem.tr; the text
                    // labels the first playlist chip.
                    val allLabel = (if (lang == "fr") "Toutes" else Mem.tr("Alle", loc, "All")).js()
                    val jsAll = allLabel
                    // These texts end up inside single-quoted JavaScript literals in the script's
                    // L object.
                    val jsCodePrompt = Mem.tr("Code vom Fernseher:", loc, "Code from the TV:").js()
                    val jsNoResults = Mem.tr("Nichts gefunden.", loc, "Nothing found.").js()
                    val jsTypeHint = Mem.tr("Tippe einen Titel ein.", loc, "Type a title.").js()
                    val jsCategories = Mem.tr("Kategorien", loc, "Categories").js()
                    val jsFavorites = Mem.tr("Meine Favoriten", loc, "My favorites").js()
                    val jsManage = Mem.tr("Kategorien ein-/ausblenden", loc, "Show / hide categories").js()
                    val jsManageExplain = Mem.tr("Tippen blendet eine Kategorie am Fernseher ein oder aus.", loc, "Tap to show or hide a category on the TV.").js()
                    val jsStateHidden = Mem.tr("ausgeblendet", loc, "hidden").js()
                    val jsStateShown = Mem.tr("sichtbar", loc, "visible").js()
                    val jsMyLists = Mem.tr("Meine Senderlisten", loc, "My channel lists").js()
                    val jsImport = Mem.tr("Liste importieren (Letterboxd, MyAnimeList, Trakt)", loc, "Import list (Letterboxd, MyAnimeList, Trakt)").js()
                    val jsImported = Mem.tr("Liste wurde an den Fernseher gesendet", loc, "List sent to the TV").js()
                    val jsBack = Mem.tr("Zurück", loc, "Back").js()
                    val jsSeason = Mem.tr("Staffel", loc, "Season").js()
                    val jsEpisode = Mem.tr("Folge", loc, "Episode").js()
                    val jsPlaying = Mem.tr("Läuft auf dem Fernseher.", loc, "Playing on the TV.").js()
                    val jsLoadFailed = Mem.tr("Fehler. Ist der Fernseher noch an?", loc, "Error. Is the TV still on?").js()
                    val jsLoading = Mem.tr("Lädt …", loc, "Loading …").js()
                    val jsContinue = Mem.tr("Weiterschauen", loc, "Continue watching").js()
                    val jsNothingPlays = Mem.tr("Es läuft nichts.", loc, "Nothing is playing.").js()
                    val jsStillLoading = Mem.tr("Die Playlist wird noch geladen.", loc, "The playlist is still loading.").js()
                    val jsMovies = Mem.tr("Filme", loc, "Movies").js()
                    val jsSeries = Mem.tr("Serien", loc, "Series").js()
                    // The script takes the code from ?code= or sessionStorage and sends it with
                    // every /api/ call. A 403 prompts for a new code and stores it for later
                    // calls, while a 429 only aborts; both reject with 0, so callers skip their
                    // error toast. Typing triggers a search after 300 ms without input, and the
                    // seq counter drops answers to older searches. Playlist chips refresh every 4
                    // seconds, and the resume list is cached for 30 seconds.
                    html(200, """<!doctype html><html lang="$lang"><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1,viewport-fit=cover"><meta name="theme-color" content="#0b1220">
<title>Tiviz</title>
<style>
*{box-sizing:border-box}
body{margin:0;background:#0b1220;color:#fff;font:16px/1.35 system-ui,sans-serif;padding-bottom:24px}
header{position:sticky;top:0;background:#0b1220;padding:12px 14px 6px;z-index:5}
#q{width:100%;padding:14px 16px;border-radius:14px;border:1px solid #2a3550;background:#16203a;color:#fff;font-size:17px}
#tabs{display:flex;gap:8px;margin-top:10px}
#tabs button{flex:1;padding:10px 4px;border-radius:12px;border:0;background:#16203a;color:#9fb0d0;font-size:15px;font-weight:600}
#tabs button.on{background:#2ee59d;color:#06121f}
main{padding:6px 14px}
.row{display:flex;align-items:center;gap:10px;width:100%;text-align:left;border:0;background:#121b31;color:#fff;border-radius:12px;padding:12px 14px;margin:8px 0;font-size:16px}
.row b{display:block;font-weight:600}
.row small{color:#8ea0c4}
.row .m{flex:1;min-width:0}
.star{font-size:24px;color:#ffc857;padding:0 6px 0 0}
.row .m b,.row .m small{overflow:hidden;text-overflow:ellipsis;white-space:nowrap}
.bd{background:#2ee59d;color:#06121f;border-radius:6px;padding:2px 7px;font-size:12px;font-weight:700}
.msg{color:#8ea0c4;text-align:center;padding:30px 10px}
.bar{display:flex;gap:8px;align-items:center;margin:8px 0}
.bar select{flex:1;padding:12px;border-radius:12px;border:1px solid #2a3550;background:#16203a;color:#fff;font-size:16px}
.back{border:0;background:#16203a;color:#fff;border-radius:12px;padding:12px 14px;font-size:15px}
#ctl{position:fixed;left:0;right:0;bottom:0;background:#0f1730;border-top:1px solid #243052;padding:8px 10px calc(10px + env(safe-area-inset-bottom))}
#now{font-size:13px;color:#9fb0d0;margin:0 4px 6px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis}
#btns{display:grid;grid-template-columns:repeat(4,1fr);gap:6px}
#btns button{padding:12px 2px;border-radius:12px;border:0;background:#1b2750;color:#fff;font-size:14px;font-weight:600}
#btns button.go{background:#2ee59d;color:#06121f}
#toast{position:fixed;left:50%;transform:translateX(-50%);bottom:30px;background:#000c;color:#fff;padding:10px 16px;border-radius:20px;font-size:14px;opacity:0;transition:opacity .2s;pointer-events:none;max-width:90%;text-align:center}
#toast.on{opacity:1}
#pls{display:none;gap:8px;overflow-x:auto;margin-top:8px}
#pls button{flex:0 0 auto;padding:8px 12px;border-radius:12px;border:0;background:#16203a;color:#9fb0d0;font-size:14px;font-weight:600;white-space:nowrap}
#pls button.on{background:#2ee59d;color:#06121f}
</style></head><body>
<header><input id="q" type="search" placeholder="$searchHint" autocomplete="off" autocapitalize="off" enterkeyhint="search">
<div id="tabs"><button data-k="m" class="on">$moviesLabel</button><button data-k="s">$seriesLabel</button>$tabButtons</div><div id="pls"></div></header>
<main id="list"></main>
<div id="toast"></div>
<script>
var L={all:'$jsAll',code:'$jsCodePrompt',none:'$jsNoResults',hint:'$jsTypeHint',
cats:'$jsCategories',favs:'$jsFavorites',manage:'$jsManage',manageHint:'$jsManageExplain',hidden:'$jsStateHidden',shown:'$jsStateShown',mylists:'$jsMyLists',imp:'$jsImport',impDone:'$jsImported',back:'$jsBack',season:'$jsSeason',ep:'$jsEpisode',
ok:'$jsPlaying',err:'$jsLoadFailed',
load:'$jsLoading',cont:'$jsContinue',idle:'$jsNothingPlays',wait:'$jsStillLoading'};
var code='';try{code=new URLSearchParams(location.search).get('code')||sessionStorage.getItem('gallera_code')||''}catch(e){}
var kind='m',data={m:[],s:[],l:[]},cat=null,tm=null,seq=0;
var qEl=document.getElementById('q'),list=document.getElementById('list'),toastEl=document.getElementById('toast');
function toast(s){toastEl.textContent=s;toastEl.className='on';clearTimeout(toast.t);toast.t=setTimeout(function(){toastEl.className=''},2200)}
function api(p,o){var u='/api/'+p+'?code='+encodeURIComponent(code);for(var k in o||{})u+='&'+k+'='+encodeURIComponent(o[k]);
 return fetch(u).then(function(r){if(r.status==403||r.status==429){var c=r.status==403?prompt(L.code):null;if(c){code=c;try{sessionStorage.setItem('gallera_code',c)}catch(e){}}throw 0}
  if(!r.ok)throw 1;return r.json()})}
function el(t,c,x){var e=document.createElement(t);if(c)e.className=c;if(x!=null)e.textContent=x;return e}
function msg(s){list.innerHTML='';list.appendChild(el('div','msg',s))}
function row(title,sub,badge,fn){var b=el('button','row'),m=el('div','m');m.appendChild(el('b',null,title));if(sub)m.appendChild(el('small',null,sub));b.appendChild(m);
 if(badge)b.appendChild(el('span','bd',badge));b.onclick=fn;return b}
function play(id,s,n){var o={id:id};if(s!=null){o.s=s;o.e=n}api('play',o).then(function(){toast(L.ok)}).catch(function(e){if(e!==0)toast(L.err)})}
function hm(s){var d=new Date(s*1000);return (d.getHours()<10?'0':'')+d.getHours()+':'+(d.getMinutes()<10?'0':'')+d.getMinutes()}
function liveRow(it,sub0){var sub=it.np?it.np+'  '+hm(it.ns)+' - '+hm(it.ne):(sub0||'');
 var b=row(it.t,sub,it.q,function(){play(it.id)});
 var st=el('span','star',it.f?'\u2605':'\u2606');st.onclick=function(ev){ev.stopPropagation();api('fav',{id:it.id}).then(function(d){it.f=d.f;st.textContent=d.f?'\u2605':'\u2606'}).catch(function(e){if(e!==0)toast(L.err)})};
 b.insertBefore(st,b.firstChild);return b}
function items(a){list.innerHTML='';if(!a.length){msg(L.none);return}
 a.forEach(function(it){var sub=[it.y?it.y:'',it.g].filter(Boolean).join(' · ');
  if(kind=='l')list.appendChild(liveRow(it,sub));
  else list.appendChild(row(it.t,sub,it.q,function(){if(kind=='s')eps(it);else play(it.id)}))})}
function eps(it){msg(L.load);api('eps',{id:it.id}).then(function(a){list.innerHTML='';
 var bar=el('div','bar'),bk=el('button','back','< '+L.back);bk.onclick=show;bar.appendChild(bk);
 var seasons=[];a.forEach(function(e){if(seasons.indexOf(e.s)<0)seasons.push(e.s)});seasons.sort(function(x,y){return x-y});
 var sel=el('select');seasons.forEach(function(s){var o=el('option',null,L.season+' '+s);o.value=s;sel.appendChild(o)});bar.appendChild(sel);list.appendChild(bar);
 list.appendChild(el('div','msg',it.t));var box=el('div');list.appendChild(box);
 function fill(){box.innerHTML='';a.filter(function(e){return e.s==sel.value}).forEach(function(e){box.appendChild(row(e.n+'. '+e.t,null,null,function(){play(it.id,e.s,e.n)}))})}
 sel.onchange=fill;fill()}).catch(function(e){if(e!==0)msg(L.err)})}
function chList(call,o,backFn,backLabel,title){msg(L.load);api(call,o).then(function(a){list.innerHTML='';var bk=el('button','back','< '+backLabel);bk.onclick=backFn;list.appendChild(bk);
 if(title)list.appendChild(el('div','msg',title));if(!a.length){list.appendChild(el('div','msg',L.none));return}
 a.forEach(function(it){list.appendChild(liveRow(it))})}).catch(function(e){if(e!==0)msg(L.err)})}
function cats(){msg(L.load);api('cats').then(function(a){list.innerHTML='';
 var fb=row(L.favs,null,null,function(){chList('favs',{},cats,L.cats,L.favs)});list.appendChild(fb);
 list.appendChild(el('div','msg',L.mylists));
 api('lists').then(function(ls){ls.forEach(function(l){list.insertBefore(row(l.g,l.n+'',null,function(){chList('list',{i:l.i},cats,L.cats,l.g)}),mark)})}).catch(function(){});
 var mark=el('div','msg',L.cats);list.appendChild(mark);if(!a.length){return}
 a.forEach(function(c){list.appendChild(row(c.g,c.n+'',null,function(){chans(c.g)}))})}).catch(function(e){if(e!==0)msg(L.err)})}
function importList(){var f=document.createElement('input');f.type='file';f.onchange=function(){var x=f.files[0];if(!x)return;msg(L.load);
 fetch('/listimport?name='+encodeURIComponent(x.name)+'&code='+encodeURIComponent(code),{method:'POST',body:x}).then(function(r){if(!r.ok)throw 1;toast(L.impDone);cats()}).catch(function(){toast(L.err)})};f.click()}
function chans(g){chList('channels',{g:g},cats,L.cats,null)}
function manage(){msg(L.load);api('groups').then(function(a){list.innerHTML='';var bk=el('button','back','< '+L.back);bk.onclick=cats;list.appendChild(bk);
 list.appendChild(el('div','msg',L.manageHint));
 a.forEach(function(c){var b=row(c.g,c.n+'',c.h?L.hidden:L.shown,null);
  b.onclick=function(){c.h=!c.h;api('hide',{g:c.g,h:c.h?1:0}).then(function(){var bd=b.querySelector('.bd');bd.textContent=c.h?L.hidden:L.shown;b.style.opacity=c.h?0.5:1}).catch(function(e){c.h=!c.h;if(e!==0)toast(L.err)})};
  if(c.h)b.style.opacity=0.5;list.appendChild(b)})}).catch(function(e){if(e!==0)msg(L.err)})}
var rdata=null,rt=0;
function resumeView(){var go=function(){list.innerHTML='';var a=(rdata||[]).filter(function(x){return x.k==kind});
 if(!a.length){msg(L.hint);return}
 list.appendChild(el('div','msg',L.cont));
 a.forEach(function(x){var sub=(x.k=='s'&&x.s?L.season+' '+x.s+' · '+L.ep+' '+x.e:'')+(x.p>0?(x.k=='s'&&x.s?' · ':'')+x.p+' %':'');
  list.appendChild(row(x.t,sub,null,function(){if(x.k=='s'&&x.s)play(x.id,x.s,x.e);else play(x.id)}))})};
 if(rdata&&Date.now()-rt<30000){go();return}
 api('resume').then(function(d){rdata=d;rt=Date.now();if(!qEl.value.trim())go()}).catch(function(e){if(e!==0)msg(L.hint)})}
function show(){var q=qEl.value.trim();
 if(!q){if(kind=='l')cats();else resumeView();return}
 items(data[kind])}
function search(){var q=qEl.value.trim(),me=++seq;if(!q){show();return}
 api('search',{q:q}).then(function(d){if(me!=seq)return;if(d.loading){msg(L.wait);return}data=d;
  var bs=document.querySelectorAll('#tabs button');bs[0].textContent=d.nm?'$jsMovies '+d.nm:'$jsMovies';
  bs[1].textContent=d.ns?'$jsSeries '+d.ns:'$jsSeries';if(bs[2])bs[2].textContent=d.nl?'Live TV '+d.nl:'Live TV';show()}).catch(function(e){if(e!==0)msg(L.err)})}
var plSel=-1;
function plsDraw(d){var box=document.getElementById('pls');box.innerHTML='';if(!d.p||d.p.length<2){box.style.display='none';return}box.style.display='flex';
 [L.all].concat(d.p).forEach(function(n,i){var k=i-1,b=el('button',k==d.sel?'on':null,n);
  b.onclick=function(){api('plsel',{i:k}).then(function(){plSel=k;plsLoad();search()}).catch(function(e){if(e!==0)toast(L.err)})};box.appendChild(b)})}
function plsLoad(){api('pls').then(function(d){var ch=d.sel!=plSel;plSel=d.sel;plsDraw(d);if(ch&&qEl.value.trim())search()}).catch(function(){})}
setInterval(plsLoad,4000);plsLoad();
qEl.oninput=function(){clearTimeout(tm);tm=setTimeout(search,300)};
Array.prototype.forEach.call(document.querySelectorAll('#tabs button'),function(b){b.onclick=function(){kind=b.getAttribute('data-k');
 Array.prototype.forEach.call(document.querySelectorAll('#tabs button'),function(x){x.className=x==b?'on':''});show()}});
show();
</script></body></html>"""
                        .replace("#0b1220", bgColor).replace("#16203a", cardColor)
                        .replace("#121b31", cardColor).replace("#1b2750", cardColor)
                        .replace("#2ee59d", accentColor).replace("#06121f", onAccentColor))
                }
            }
            "GET /m" -> {
                // Needs api for the group and channel lists, and onManage for saving.
                if (api == null || onManage == null) html(404, Mem.message(loc, "bad")) else {
                    val lang = I18nCore.CODES.getOrElse(loc) { "en" }
                    // Mem.h results go into HTML text, while Mem.js results go into single-quoted
                    // literals inside the script.
                    val pageTitle = Mem.h(Mem.tr("Bouquets und Sender verwalten", loc, "Manage bouquets and channels"))
                    val legend = Mem.h(Mem.tr("Angehakt = sichtbar | Nicht angehakt = ausgeblendet", loc, "Checked = Visible | Unchecked = Hidden"))
                    val save = Mem.h(Mem.tr("Speichern", loc, "Save"))
                    val resetAll = Mem.h(Mem.tr("Alles auf sichtbar zurücksetzen", loc, "Reset everything to visible"))
                    val promptCode = Mem.js(Mem.tr("Code vom Fernseher:", loc, "Code from the TV:"))
                    val loading = Mem.js(Mem.tr("Lädt …", loc, "Loading …"))
                    val unavailable = Mem.js(Mem.tr("Fehler. Ist der Fernseher noch an?", loc, "Error. Is the TV still on?"))
                    val done = Mem.js(Mem.tr("Gespeichert – die Änderungen gelten jetzt auf dem Fernseher.", loc, "Saved – the changes now apply on the TV."))
                    val restored = Mem.js(Mem.tr("Alles ist wieder angehakt. Tippe auf „Speichern“, um es zu übernehmen.", loc, "Everything is checked again. Tap “Save” to apply it."))
                    val jsLive = Mem.js(Mem.tr("Live TV · Bouquets", loc, "Live TV · bouquets"))
                    val jsMovies = Mem.js(Mem.tr("Filme · Kategorien", loc, "Movies · categories"))
                    val jsSeries = Mem.js(Mem.tr("Serien · Kategorien", loc, "Series · categories"))
                    val jsChannels = Mem.js(Mem.tr("Sender", loc, "channels"))
                    val jsTitles = Mem.js(Mem.tr("Titel", loc, "titles"))
                    val jsEmpty = Mem.js(Mem.tr("Keine Einträge.", loc, "No entries."))
            // The script loads /api/mgroups and keeps hidden entries in three sets: hg for live
            // groups, hc for channel ids, and hv for movie and series groups keyed "M|name" or
            // "S|name". Save posts {lg,lc,vg} to /msave with the code in the query, splitting each
            // hv key so "S|Drama" becomes ["S","Drama"]. Reset only clears the sets locally until
            // the next save. The code uses a different sessionStorage key than /r, so neither page
            // reads the other's stored code. If loading fails after the prompt changed the code,
            // load runs again with the new code.
            html(200, """<!doctype html><html lang="$lang"><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1,viewport-fit=cover"><meta name="theme-color" content="#0b1220">
<title>Tiviz</title>
<style>
*{box-sizing:border-box}
body{margin:0;background:#0b1220;color:#fff;font:16px/1.35 system-ui,sans-serif;padding-bottom:120px}
header{position:sticky;top:0;background:#0b1220;padding:12px 14px 8px;z-index:5;border-bottom:1px solid #1d2744}
h1{font-size:19px;margin:0 0 4px}
.legend{color:#2ee59d;font-size:14px;font-weight:600}
main{padding:6px 14px}
h2{font-size:15px;color:#9fb0d0;margin:18px 0 4px;text-transform:uppercase;letter-spacing:.04em}
.g{background:#121b31;border-radius:12px;margin:8px 0;overflow:hidden}
.gh{display:flex;align-items:center;gap:12px;padding:12px 14px}
.gh label{display:flex;align-items:center;gap:12px;flex:1;min-width:0}
.gh .nm{flex:1;min-width:0;overflow:hidden;text-overflow:ellipsis;white-space:nowrap}
.gh small{color:#8ea0c4}
input[type=checkbox]{width:24px;height:24px;accent-color:#2ee59d;flex:none}
.exp{border:0;background:#1b2750;color:#fff;border-radius:10px;padding:8px 12px;font-size:14px;flex:none}
.ch{border-top:1px solid #1d2744;padding:4px 0 4px 14px;max-height:55vh;overflow:auto}
.ch label{display:flex;align-items:center;gap:12px;padding:9px 14px 9px 0}
.ch .nm{flex:1;min-width:0;overflow:hidden;text-overflow:ellipsis;white-space:nowrap}
.off .nm{opacity:.45}
.msg{color:#8ea0c4;text-align:center;padding:26px 10px}
#bar{position:fixed;left:0;right:0;bottom:0;background:#0f1730;border-top:1px solid #243052;padding:10px 12px calc(12px + env(safe-area-inset-bottom));display:flex;gap:10px}
#bar button{flex:1;padding:15px 6px;border-radius:12px;border:0;font-size:16px;font-weight:700}
#save{background:#2ee59d;color:#06121f}
#reset{background:#1b2750;color:#fff}
#toast{position:fixed;left:50%;transform:translateX(-50%);bottom:90px;background:#000c;color:#fff;padding:10px 16px;border-radius:20px;font-size:14px;opacity:0;transition:opacity .2s;pointer-events:none;max-width:90%;text-align:center}
#toast.on{opacity:1}
</style></head><body>
<header><h1>$pageTitle</h1>
<div class="legend">$legend</div></header>
<main id="list"></main>
<div id="bar"><button id="save">$save</button><button id="reset">$resetAll</button></div>
<div id="toast"></div>
<script>
var L={code:'$promptCode',load:'$loading',err:'$unavailable',
saved:'$done',
reset:'$restored',
live:'$jsLive',movies:'$jsMovies',series:'$jsSeries',
ch:'$jsChannels',it:'$jsTitles',empty:'$jsEmpty'};
var code='';try{code=new URLSearchParams(location.search).get('code')||sessionStorage.getItem('zapy_code')||''}catch(e){}
var list=document.getElementById('list'),toastEl=document.getElementById('toast');
var D=null,hg={},hc={},hv={},busy=false;
function toast(s){toastEl.textContent=s;toastEl.className='on';clearTimeout(toast.t);toast.t=setTimeout(function(){toastEl.className=''},2800)}
function el(t,c,x){var e=document.createElement(t);if(c)e.className=c;if(x!=null)e.textContent=x;return e}
function api(p,o){var u='/api/'+p+'?code='+encodeURIComponent(code);for(var k in o||{})u+='&'+k+'='+encodeURIComponent(o[k]);
 return fetch(u).then(function(r){if(r.status==403||r.status==429){var c=r.status==403?prompt(L.code):null;if(c){code=c;try{sessionStorage.setItem('zapy_code',c)}catch(e){}}throw 0}
  if(!r.ok)throw 1;return r.json()})}
function msg(s){list.innerHTML='';list.appendChild(el('div','msg',s))}
function section(title,items,kind){
 list.appendChild(el('h2',null,title));
 if(!items.length){list.appendChild(el('div','msg',L.empty));return}
 items.forEach(function(g){
  var box=el('div','g'),head=el('div','gh'),lab=el('label'),cb=el('input');cb.type='checkbox';
  var set=kind=='l'?hg:hv,key=kind=='l'?g.g:kind+'|'+g.g;
  cb.checked=!set[key];
  cb.onchange=function(){if(cb.checked)delete set[key];else set[key]=1;box.className='g'+(cb.checked?'':' off')};
  var nm=el('span','nm',g.l||g.g),n=el('small',null,g.n+' '+(kind=='l'?L.ch:L.it));
  lab.appendChild(cb);lab.appendChild(nm);head.appendChild(lab);head.appendChild(n);
  if(!cb.checked)box.className='g off';
  box.appendChild(head);
  if(kind=='l'){
   var b=el('button','exp','\u25BE');head.appendChild(b);var open=null;
   b.onclick=function(){
    if(open){box.removeChild(open);open=null;b.textContent='\u25BE';return}
    b.textContent='\u25B4';var c=el('div','ch');c.appendChild(el('div','msg',L.load));box.appendChild(c);open=c;
    api('mchannels',{g:g.g}).then(function(a){c.innerHTML='';
     a.forEach(function(x){var l=el('label'),k=el('input');k.type='checkbox';k.checked=!hc[x.i];
      k.onchange=function(){if(k.checked)delete hc[x.i];else hc[x.i]=1};
      l.appendChild(k);l.appendChild(el('span','nm',x.t));c.appendChild(l)})}).catch(function(e){c.innerHTML='';if(e!==0)c.appendChild(el('div','msg',L.err))})}}
  list.appendChild(box)})}
function render(){list.innerHTML='';section(L.live,D.live,'l');section(L.movies,D.movies,'M');section(L.series,D.series,'S')}
function load(){var c0=code;msg(L.load);api('mgroups').then(function(d){D=d;hg={};hc={};hv={};
 d.live.forEach(function(g){if(g.h)hg[g.g]=1});d.hc.forEach(function(i){hc[i]=1});
 d.movies.forEach(function(g){if(g.h)hv['M|'+g.g]=1});d.series.forEach(function(g){if(g.h)hv['S|'+g.g]=1});render()}).catch(function(e){if(e!==0||code==c0)msg(L.err);else load()})}
document.getElementById('reset').onclick=function(){hg={};hc={};hv={};if(D)render();toast(L.reset)};
document.getElementById('save').onclick=function(){
 if(busy||!D)return;busy=true;
 var vg=Object.keys(hv).map(function(k){return [k.charAt(0),k.slice(2)]});
 var body=JSON.stringify({lg:Object.keys(hg),lc:Object.keys(hc),vg:vg});
 fetch('/msave?code='+encodeURIComponent(code),{method:'POST',body:body}).then(function(r){busy=false;
  if(r.status==403||r.status==429){var c=r.status==403?prompt(L.code):null;if(c){code=c;try{sessionStorage.setItem('zapy_code',c)}catch(e){}}return}
  toast(r.ok?L.saved:L.err)}).catch(function(){busy=false;toast(L.err)})};
load();
</script></body></html>""")
                }
            }
            // /api/*: mit gültigem Code unverändert an `api` weitergereicht, Antwort als JSON.
            else -> {
                // Reads api once, so the null test and the call use the same function.
                val A = api
                // Only GET requests under /api/ reach api; anything else unmatched, including POST
                // to /api/, gets the HTML 404 without a code check.
                if (head.method == "GET" && A != null && head.path.startsWith("/api/")) {
                    when (val ok = codeOk(head.query["code"])) {
                        200 -> {
                            // The callback gets the path after "/api/" and the full query map,
                            // which still contains the code: for "/api/search?q=x" it receives
                            // "search" and {q, code}.
                            val r = A(head.path.removePrefix("/api/"), head.query)
                            // A null result from api becomes a 404 with an empty JSON object as
                            // body.
                            if (r == null) Reply(404, "application/json; charset=utf-8", "", "{}".toByteArray())
                            else Reply(200, "application/json; charset=utf-8", "", r.toByteArray(Charsets.UTF_8))
                        }
                        else -> Reply(ok, "application/json; charset=utf-8", "", "{}".toByteArray())
                    }
                } else {
                    html(404, Mem.message(loc, "bad"))
                }
            }
        }
        // The reply is written only after the whole body has been built, so status and length are
        // final.
        val out = sock.getOutputStream()
        val status = reply.status
        // Maps the statuses used here to reason phrases; any other code is sent with "Error".
        val text = when (status) { 200 -> "OK"; 400 -> "Bad Request"; 403 -> "Forbidden"; 404 -> "Not Found"
            413 -> "Payload Too Large"; 429 -> "Too Many Requests"; else -> "Error" }
        // extra is inserted raw between the fixed headers and Content-Length, so any non-empty
        // value must end with CRLF; every Reply built here passes an empty string. Content-Length
        // is the byte count of the encoded body, not its character count.
        val headerText = "HTTP/1.1 $status $text\r\nContent-Type: ${reply.type}\r\n" +
            // CSP: nur Inline-Stil und -Skript, Verbindungen und Formulare nur zum eigenen Server.
            "Cache-Control: no-store\r\nX-Content-Type-Options: nosniff\r\n" +
            "Content-Security-Policy: default-src 'none'; style-src 'unsafe-inline'; " +
            "script-src 'unsafe-inline'; connect-src 'self'; form-action 'self'; img-src data:; " +
            "frame-ancestors 'none'\r\n" +
            "${reply.extra}Content-Length: ${reply.body.size}\r\nConnection: close\r\n\r\n"
        // Head and body are written separately to the same stream, and flush pushes both out
        // before use closes the socket.
        out.write(headerText.toByteArray(Charsets.UTF_8))
        out.write(reply.body)
        out.flush()
    }
}
