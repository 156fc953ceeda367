/*
 * Turns raw playback error codes, free-text messages and network exceptions into short stable
 * codes ("HTTP nnn", "TIMEOUT", "DNS", "SSL", "Ennnn"), and builds the text shown to the user as
 * that code plus a French label. ofThrowable classifies exceptions, code normalises strings, and
 * display runs code and then picks a label for the result. The object holds no mutable state, so
 * the methods can be called in any order.
 */
package com.gallera.stream

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import javax.net.ssl.SSLException

/** Normalise une erreur de lecture en code stable affichable. */
object ErrorLabel {

    /**
     * Anchored and requiring exactly three digits, so "HTTP_403" and "HTTP 403" match but "HTTP
     * 4031" or "got HTTP 403" do not.
     */
    val HTTP = Regex("^HTTP[_ ](\\d{3})$")
    /**
     * Unanchored twin of HTTP: it finds a status anywhere inside a longer exception message.
     */
    val HTTP_IN = Regex("HTTP[_ ](\\d{3})")
    /**
     * Matches text ending in "(HTTP nnn)", e.g. "Stream blocked (HTTP 403)": group 1 is "Stream
     * blocked", trailing spaces excluded by \S, and group 2 is "403".
     */
    val EXPLICIT = Regex("^(.*\\S)\\s*\\(HTTP (\\d{3})\\)$")

    /** Codes Media3 PlaybackException -> code numérique. */
    val MEDIA3 = mapOf(
        "ERROR_CODE_UNSPECIFIED" to 1000,
        "ERROR_CODE_REMOTE_ERROR" to 1001,
        "ERROR_CODE_BEHIND_LIVE_WINDOW" to 1002,
        "ERROR_CODE_TIMEOUT" to 1003,
        "ERROR_CODE_FAILED_RUNTIME_CHECK" to 1004,
        "ERROR_CODE_IO_UNSPECIFIED" to 2000,
        "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED" to 2001,
        "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT" to 2002,
        "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE" to 2003,
        "ERROR_CODE_IO_BAD_HTTP_STATUS" to 2004,
        "ERROR_CODE_IO_FILE_NOT_FOUND" to 2005,
        "ERROR_CODE_IO_NO_PERMISSION" to 2006,
        "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED" to 2007,
        "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE" to 2008,
        "ERROR_CODE_PARSING_CONTAINER_MALFORMED" to 3001,
        "ERROR_CODE_PARSING_MANIFEST_MALFORMED" to 3002,
        "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED" to 3003,
        "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED" to 3004,
        "ERROR_CODE_DECODER_INIT_FAILED" to 4001,
        "ERROR_CODE_DECODER_QUERY_FAILED" to 4002,
        "ERROR_CODE_DECODING_FAILED" to 4003,
        "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES" to 4004,
        "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED" to 4005,
        "ERROR_CODE_DECODING_RESOURCES_RECLAIMED" to 4006,
        "ERROR_CODE_AUDIO_TRACK_INIT_FAILED" to 5001,
        "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED" to 5002,
        "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED" to 5003,
        "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED" to 5004,
        "ERROR_CODE_DRM_UNSPECIFIED" to 6000,
        "ERROR_CODE_DRM_SCHEME_UNSUPPORTED" to 6001,
        "ERROR_CODE_DRM_PROVISIONING_FAILED" to 6002,
        "ERROR_CODE_DRM_CONTENT_ERROR" to 6003,
        "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED" to 6004,
        "ERROR_CODE_DRM_DISALLOWED_OPERATION" to 6005,
        "ERROR_CODE_DRM_SYSTEM_ERROR" to 6006,
        "ERROR_CODE_DRM_DEVICE_REVOKED" to 6007,
        "ERROR_CODE_DRM_LICENSE_EXPIRED" to 6008,
    )

    /** Normalise un code/message brut en code stable. */
    fun code(raw0: String): String {
        // Every check below works on the trimmed value, so " HTTP_404 " gives "HTTP 404".
        val raw = raw0.trim()
        HTTP.find(raw)?.let { return "HTTP " + it.groupValues[1] }
        // This runs before the MEDIA3 lookup, so "ERROR_CODE_TIMEOUT" gives "TIMEOUT" instead of
        // "E1003".
        when (raw) {
            "LIVE_LOW_FPS" -> return "E9003"
            "LIVE_FROZEN" -> return "E9001"
            "ERROR_CODE_TIMEOUT", "LIVE_TIMEOUT", "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT" -> return "TIMEOUT"
        }
        MEDIA3[raw]?.let { return "E$it" }
        // An unlisted "ERROR_CODE_" name falls back to "E1000"; any other string, including an
        // empty one, is returned unchanged.
        if (raw.startsWith("ERROR_CODE_")) return "E1000"
        return raw
    }

    /** Message affiche = code + libelle francais : "HTTP 403: Diffusion interdite". */
    fun display(raw0: String): String {
        val raw = raw0.trim()
        // Input already in "CODE: label" form is returned as is, so calling display on its own
        // output does not add a second label.
        if (Pattern.compile("^(HTTP \\d{3}|TIMEOUT|E\\d{4}|DNS|SSL): ").matcher(raw).find())
            return raw
        EXPLICIT.find(raw)?.let {
            // The caller's own wording is kept: "Stream blocked (HTTP 403)" gives "HTTP 403:
            // stream blocked".
            return "HTTP " + it.groupValues[2] + ": " + low(it.groupValues[1])
        }
        val canon = code(raw)
        val normalized = code(raw)
        // Non-null only when the normalised code is "HTTP" plus three digits, e.g. 404 from
        // "HTTP_404".
        val status = HTTP.find(normalized)?.groupValues?.get(1)?.toInt()
        // Libelle FR neutre par code normalise ; null si aucun libelle connu
        val fr: String? = if (status != null) when (status) {
            401 -> "Acc\u00e8s refus\u00e9"
            403 -> "Diffusion interdite"
            404 -> "Flux introuvable"
            407 -> "Proxy requis"
            410 -> "Flux supprim\u00e9"
            415 -> "Format de flux non pris en charge"
            429 -> "Trop de requ\u00eates"
            451 -> "Abonnement expir\u00e9"
            458, 509, 884 -> "Limite d'\u00e9crans"
            502 -> "Passerelle incorrecte"
            503 -> "Service indisponible"
            504 -> "D\u00e9lai serveur d\u00e9pass\u00e9"
            // when takes the first matching branch, so 500 gets its own label while 501 and 505
            // fall to the range; 418 gives the 4xx label, and a status outside 400..599 gets the
            // last label.
            500 -> "Erreur serveur fournisseur"
            in 500..599 -> "Probl\u00e8me serveur fournisseur"
            in 400..499 -> "Requ\u00eate refus\u00e9e par le fournisseur"
            else -> "R\u00e9ponse inattendue du fournisseur"
        } else when (normalized) {
            "TIMEOUT" -> if (raw.trim() == "LIVE_TIMEOUT") "D\u00e9marrage trop long" else "D\u00e9lai de connexion d\u00e9pass\u00e9"
            "DNS" -> "Serveur introuvable"
            "SSL" -> "Connexion s\u00e9curis\u00e9e impossible"
            "E1002" -> "Direct trop en retard"
            "E9001" -> "Image fig\u00e9e"
            "E9003" -> "Image saccad\u00e9e"
            "E2000", "E2008" -> "Connexion interrompue"
            "E2001" -> "Connexion impossible au fournisseur"
            "E2003", "E2004" -> "R\u00e9ponse inattendue du fournisseur"
            "E2005" -> "Flux introuvable"
            "E2006", "E2007" -> "Acc\u00e8s au flux refus\u00e9 par l'appareil"
            "E3001", "E3002", "E3003", "E3004" -> "Flux illisible ou non pris en charge"
            "E4001", "E4002", "E4003", "E4004", "E4005", "E4006" -> "Lecture impossible par l'appareil"
            "E5001", "E5002", "E5003", "E5004" -> "Sortie audio impossible"
            "E6000", "E6001", "E6002", "E6003", "E6004", "E6005", "E6006", "E6007", "E6008" ->
                "Contenu prot\u00e9g\u00e9 illisible"
            // autres codes Exxxx : libelle generique
            else -> if (Pattern.compile("E\\d{4}").matcher(normalized).matches()) "Erreur de lecture" else null
        }
        // Unlabelled codes such as "foo" come back bare; "HTTP_404" gives "HTTP 404: flux
        // introuvable".
        return if (fr != null) "$canon: ${low(fr)}" else canon
    }

    /**
     * Lowercases the first letter only when the second letter is lowercase, so "Flux" becomes
     * "flux" but an acronym like "DNS" stays.
     */
    fun low(s: String): String =
        if (s.length > 1 && Character.isLowerCase(s[1])) s[0].lowercaseChar() + s.substring(1) else s

    /** Classe une erreur reseau en code stable. */
    fun ofThrowable(e: Exception): String {
        val msg = e.message.orEmpty()
        // A status in the message wins over the exception type, so an IOException whose message
        // holds "HTTP 503" gives "HTTP 503"; a null message is treated as empty.
        HTTP_IN.find(msg)?.let { return "HTTP " + it.groupValues[1] }
        // UnknownHostException, SocketTimeoutException and SSLException are IOException
        // subclasses, so they must be tested before the generic IOException branch.
        return when (e) {
            is UnknownHostException -> "DNS"
            is SocketTimeoutException -> "TIMEOUT"
            is ConnectException, is NoRouteToHostException -> "E2001"
            is SSLException -> "SSL"
            is IOException -> "E2000"       // erreur IO generique (lecture/flux)
            else -> "E1000"
        }
    }
}
