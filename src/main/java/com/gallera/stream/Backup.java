/*
 * Restores app preferences from a versioned JSON backup, and masks xtream credentials in strings.
 * fromJson parses the root and calls validate over the allowed files. It then rewrites each
 * allowed SharedPreferences file from its tagged [type, value] entries, and resets key migration
 * if any file was written. validate and fromJson share one type switch, so a value that passes
 * validation is read the same way when written. scrub is independent: it applies PATH_CREDS, then
 * QUERY_CREDS.
 */
package com.gallera.stream;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Backup {
    // The prefs files that go into a backup.
    public static final List NAMES = CollectionsKt.listOf(new String[]{"gallera_general", "gallera_settings", "gallera_lib",
            "gallera_quality", "gallera_hist", "gallera_watch", "gallera_catfavs", "gallera_variants", "gallera_guide",
            "gallera_browse", "gallera_cat", "gallera_lang", "gallera_chlists", "gallera_tracks", "gallera_eprog", "gallera_pluid"});

    // Path-shaped and query-shaped xtream credential positions, masked by scrub$app.
    public static final Regex PATH_CREDS = new Regex("((?:\\\\?/)(?:live|movie|series|timeshift)(?:\\\\?/))[^/\"\\\\]+(?:\\\\?/)[^/\"\\\\]+(?:\\\\?/)");
    /**
     * Example: username=a&amp;password=b becomes username=x&amp;password=x. An ampersand, quote or
     * backslash ends each value.
     */
    public static final Regex QUERY_CREDS = new Regex("(username=)[^&\"\\\\]*(&(?:amp;)?password=)[^&\"\\\\]*");

    // Restores the allowed prefs files from a backup string. Returns -1 for an unknown format version,
    // otherwise the number of files written. Everything is validated before any file is touched.
    public static int fromJson(Context context, String json, List allow) throws JSONException {
        // Malformed text throws JSONException here instead of returning -1.
        JSONObject root = new JSONObject(json);
        // optInt yields 0 when v is missing or not a number, so such backups also return -1.
        if (root.optInt("v", 0) != 1) {
            return -1;
        }
        JSONObject files = root.getJSONObject("files");
        // validate makes the same getter calls as the loop below, so once it passes, the reads
        // below do not throw partway through the files.
        validate(files, allow);
        Iterator<String> fileNames = files.keys();
        int restored = 0;
        while (fileNames.hasNext()) {
            String n = fileNames.next();
            // Names outside allow are skipped here and in validate, so they are neither checked
            // nor written.
            if (!allow.contains(n)) {
                continue;
            }
            JSONObject entries = files.getJSONObject(n);
            // clear() makes the restore a replacement: keys missing from the backup are removed,
            // and Android applies the clear before the puts at commit.
            SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(n, 0).edit()
                    .clear();
            Iterator<String> keys = entries.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                JSONArray e = entries.getJSONArray(k);
                String type = e.getString(0);
                if (type == null) {
                    continue;
                }
                // Unknown tags fall to default and the entry is dropped, e.g. [x, 1].
                switch (type) {
                    case "b":
                        editor.putBoolean(k, e.getBoolean(1));
                        break;
                    case "i":
                        editor.putInt(k, e.getInt(1));
                        break;
                    case "f":
                        // JSON numbers are read as double and narrowed to float.
                        editor.putFloat(k, (float) e.getDouble(1));
                        break;
                    case "l":
                        editor.putLong(k, e.getLong(1));
                        break;
                    case "s":
                        editor.putString(k, e.getString(1));
                        break;
                    case "t": {
                        JSONArray a = e.getJSONArray(1);
                        ArrayList<String> values = new ArrayList<>(a.length());
                        for (int i = 0; i < a.length(); i++) {
                            values.add(a.getString(i));
                        }
                        // toSet drops duplicates, so [a, a, b] is stored as {a, b}.
                        editor.putStringSet(k, CollectionsKt.toSet(values));
                        break;
                    }
                    default:
                        break;
                }
            }
            // commit writes synchronously, before the file is counted.
            editor.commit();
            // A file with no entries still counts, since it was cleared.
            restored++;
        }
        if (restored > 0) {
            KeyMigration.reset(context.getApplicationContext());
        }
        return restored;
    }

    // Masks the credential positions of xtream URLs (plain or JSON-escaped); other strings are returned unchanged.
    public static String scrub(String s) {
        // Plain substring checks let strings with no xtream path marker and no username= skip both
        // regex passes; both the plain and the JSON-escaped slash forms are tested.
        if (!s.contains("/live/") && !s.contains("/movie/") && !s.contains("/series/") && !s.contains("/timeshift/")
                && !s.contains("username=") && !s.contains("\\/live\\/") && !s.contains("\\/movie\\/")
                && !s.contains("\\/series\\/") && !s.contains("\\/timeshift\\/")) {
            return s;
        }
        String masked = PATH_CREDS.replace(s, "$1x/x/");
        // $2 keeps the separator as found, so an &amp; separator stays &amp;; only a username
        // value directly followed by a password value matches.
        return QUERY_CREDS.replace(masked, "$1x$2x");
    }

    // Checks that each allowed file is an object of [type, value] entries whose values read as their type tag;
    // throws JSONException otherwise.
    public static void validate(JSONObject files, List allow) throws JSONException {
        Iterator<String> fileNames = files.keys();
        while (fileNames.hasNext()) {
            String n = fileNames.next();
            if (!allow.contains(n)) {
                continue;
            }
            // Throws if an allowed file is not a JSON object; the next getJSONArray throws if an
            // entry is not an array.
            JSONObject entries = files.getJSONObject(n);
            Iterator<String> keys = entries.keys();
            while (keys.hasNext()) {
                JSONArray e = entries.getJSONArray(keys.next());
                String type = e.getString(0);
                if (type == null) {
                    continue;
                }
                switch (type) {
                    case "b":
                        // Each getter result is discarded; the call is there to throw when the
                        // value cannot be read as its tag.
                        e.getBoolean(1);
                        break;
                    case "i":
                        e.getInt(1);
                        break;
                    case "f":
                        e.getDouble(1);
                        break;
                    case "l":
                        e.getLong(1);
                        break;
                    case "s":
                        e.getString(1);
                        break;
                    case "t": {
                        JSONArray a = e.getJSONArray(1);
                        int length = a.length();
                        for (int i = 0; i < length; i++) {
                            a.getString(i);
                        }
                        break;
                    }
                    // Unknown tags pass, matching fromJson, which skips them.
                    default:
                        break;
                }
            }
        }
    }
}
