/*
 * Turns network details into readable labels. dnsLabel matches address prefixes and keywords
 * against a fixed list of resolvers and providers. When nothing matches, it falls back to the name
 * that parseOrg extracts from the organisation string, or to the raw address. COLO maps
 * three-letter codes to city names.
 */
package com.gallera.stream;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class NetLogic {
    public static final Map<String, String> COLO = MapsKt.mapOf(new Pair("CDG", "Paris"), new Pair("MRS", "Marseille"), new Pair("LYS", "Lyon"), new Pair("BOD", "Bordeaux"), new Pair("TLS", "Toulouse"), new Pair("NCE", "Nice"), new Pair("FRA", "Frankfurt"), new Pair("AMS", "Amsterdam"), new Pair("BRU", "Bruxelles"), new Pair("ZRH", "Zürich"), new Pair("GVA", "Genève"), new Pair("LHR", "London"), new Pair("MAD", "Madrid"), new Pair("BCN", "Barcelona"), new Pair("MXP", "Milano"), new Pair("DUS", "Düsseldorf"), new Pair("MUC", "München"), new Pair("VIE", "Wien"), new Pair("LUX", "Luxembourg"), new Pair("ALG", "Alger"), new Pair("CMN", "Casablanca"), new Pair("TUN", "Tunis"));

    /**
     * Checks run in order and the first hit wins, so text containing both google and cloudflare
     * yields Google DNS.
     */
    public static String dnsLabel(String ip, String org, String host) {
        // Locale.ROOT keeps lowercasing independent of the device language; a null org or host is
        // concatenated as the text null.
        String lowerCase = (ip + " " + org + " " + host).toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        if (StringsKt.startsWith(ip, "94.140.", false)
                || StringsKt.startsWith(ip, "2a10:50c0:", false)
                || StringsKt.contains(lowerCase, "adguard", false)) {
            return "AdGuard DNS";
        }
        if (StringsKt.startsWith(ip, "8.8.", false)
                || StringsKt.startsWith(ip, "2001:4860:", false)
                || StringsKt.contains(lowerCase, "google", false)) {
            return "Google DNS";
        }
        if (StringsKt.startsWith(ip, "1.1.", false)
                || StringsKt.startsWith(ip, "2606:4700:", false)
                || StringsKt.contains(lowerCase, "cloudflare", false)) {
            return "Cloudflare";
        }
        if (StringsKt.startsWith(ip, "9.9.", false) || StringsKt.contains(lowerCase, "quad9", false)) {
            return "Quad9";
        }
        if (StringsKt.startsWith(ip, "208.67.", false) || StringsKt.contains(lowerCase, "opendns", false)) {
            return "OpenDNS";
        }
        if (StringsKt.contains(lowerCase, "nextdns", false)) {
            return "NextDNS";
        }
        // Orange is tested before free, so text containing both words is labelled Orange DNS.
        if (StringsKt.contains(lowerCase, "orange", false)) {
            return "Orange DNS";
        }
        if (StringsKt.contains(lowerCase, "free", false) || StringsKt.contains(lowerCase, "proxad", false)) {
            return "Free DNS";
        }
        if (StringsKt.contains(lowerCase, "sfr", false)) {
            return "SFR DNS";
        }
        if (StringsKt.contains(lowerCase, "bouygues", false)) {
            return "Bouygues DNS";
        }
        // Fall back to the organisation name, or the raw address when there is none.
        CharSequence orgName = (CharSequence) parseOrg(org).getSecond();
        // Example: org AS64500 Example Net with no keyword hit returns Example Net. Org AS64500
        // alone leaves an empty name, so ip is returned.
        return (String) (orgName.length() != 0 ? orgName : ip);
    }

    public static Pair<String, String> parseOrg(String org) {

        String input = org == null ? "" : org;
        // The match is anchored and case-sensitive, and a space after the digits is optional.
        // AS64500Example gives (AS64500, Example), while lowercase as64500 x takes the no-prefix
        // branch.
        Matcher matcher = Pattern.compile("^(AS\\d+)\\s*(.*)").matcher(input);
        matcher.getClass();
        MatchResult result = new Regex(matcher.pattern()).find(input, 0);
        if (result != null) {
            Object asn = result.getGroupValues().get(1);
            String name = StringsKt.trim((String) result.getGroupValues().get(2)).toString();
            return new Pair(asn, name);
        }
        // With no AS prefix, the ASN is empty and the trimmed input becomes the name; null or
        // blank input gives two empty strings.
        String name = StringsKt.trim(input).toString();
        return new Pair("", name);
    }
}
