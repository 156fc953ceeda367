/*
 * Builds and strips item keys of the form uid@id. forItem adds the uid to the id unless
 * unqualified is set or uid is null. rawId removes a leading eight-hex-digit uid and its @, so
 * "a1b2c3d4@42" becomes "42", while keys without that prefix are returned unchanged.
 */
package com.gallera.stream;

import kotlin.text.Regex;

public abstract class ItemKeyLogic {
    public static final Regex QUALIFIED = new Regex("^[0-9a-f]{8}@");

    public static String forItem(String uid, String id, boolean unqualified) {
        id.getClass();
        return (unqualified || uid == null) ? id : make(uid, id);
    }

    public static String make(String uid, String id) {
        uid.getClass();
        id.getClass();
        return uid + "@" + id;
    }

    public static String rawId(String key) {
        key.getClass();
        return QUALIFIED.containsMatchIn(key) ? key.substring(9) : key;
    }
}
