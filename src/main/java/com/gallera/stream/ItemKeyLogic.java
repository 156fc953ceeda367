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

    /** A playlist that holds an id: its uid, and whether it holds it as a live channel. */
    public static final class Owner {
        public final String uid;
        public final boolean live;

        public Owner(String uid, boolean live) {
            this.uid = uid;
            this.live = live;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Owner)) return false;
            Owner o = (Owner) obj;
            return uid.equals(o.uid) && live == o.live;
        }

        @Override
        public int hashCode() {
            return uid.hashCode() * 31 + Boolean.hashCode(live);
        }

        @Override
        public String toString() {
            return "Owner(uid=" + uid + ", live=" + live + ")";
        }
    }

    /** How the key migration settled an unqualified id. */
    public enum Outcome { ALREADY, LIVE_KEPT, DIRECT, ACTIVE, FIRST, UNRESOLVED }

    /** The new key of an id, and how it was found. */
    public static final class Resolution {
        public final String key;
        public final Outcome outcome;

        public Resolution(String key, Outcome outcome) {
            this.key = key;
            this.outcome = outcome;
        }
    }
}
