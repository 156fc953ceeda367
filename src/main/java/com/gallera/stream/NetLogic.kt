package com.gallera.stream

import java.util.Locale

/** Libellés du test réseau (NetCheck). NetLogic.java is the compiled rendering of this object. */
object NetLogic {
    /** Cloudflare colo codes (upper case) to city names. */
    @JvmField val COLO: Map<String, String> = mapOf(
        "CDG" to "Paris", "MRS" to "Marseille", "LYS" to "Lyon", "BOD" to "Bordeaux", "TLS" to "Toulouse",
        "NCE" to "Nice", "FRA" to "Frankfurt", "AMS" to "Amsterdam", "BRU" to "Bruxelles", "ZRH" to "Zürich",
        "GVA" to "Genève", "LHR" to "London", "MAD" to "Madrid", "BCN" to "Barcelona", "MXP" to "Milano",
        "DUS" to "Düsseldorf", "MUC" to "München", "VIE" to "Wien", "LUX" to "Luxembourg", "ALG" to "Alger",
        "CMN" to "Casablanca", "TUN" to "Tunis",
    )

    /**
     * Names the DNS provider. Address prefixes (case-sensitive) and provider words are tried in a
     * fixed order and the first match wins; else the organisation name, else the address.
     */
    @JvmStatic
    fun dnsLabel(ip: String, org: String?, host: String?): String {
        val all = "$ip $org $host".lowercase(Locale.ROOT)
        return when {
            ip.startsWith("94.140.") || ip.startsWith("2a10:50c0:") || "adguard" in all -> "AdGuard DNS"
            ip.startsWith("8.8.") || ip.startsWith("2001:4860:") || "google" in all -> "Google DNS"
            ip.startsWith("1.1.") || ip.startsWith("2606:4700:") || "cloudflare" in all -> "Cloudflare"
            ip.startsWith("9.9.") || "quad9" in all -> "Quad9"
            ip.startsWith("208.67.") || "opendns" in all -> "OpenDNS"
            "nextdns" in all -> "NextDNS"
            "orange" in all -> "Orange DNS"
            "free" in all || "proxad" in all -> "Free DNS"
            "sfr" in all -> "SFR DNS"
            "bouygues" in all -> "Bouygues DNS"
            else -> parseOrg(org).second.ifEmpty { ip }
        }
    }

    /** "AS123 Example Net" -> ("AS123", "Example Net"); without a leading AS number ("", trimmed input). */
    @JvmStatic
    fun parseOrg(org: String?): Pair<String, String> {
        val input = org ?: ""
        val m = Regex("^(AS\\d+)\\s*(.*)").find(input) ?: return "" to input.trim()
        return m.groupValues[1] to m.groupValues[2].trim()
    }
}
