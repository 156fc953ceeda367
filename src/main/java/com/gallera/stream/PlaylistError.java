/*
 * Checked exception whose message friendlyError returns unchanged.
 */
package com.gallera.stream;

public final class PlaylistError extends Exception {
    public PlaylistError(String str) {
        super(str);
    }
}
