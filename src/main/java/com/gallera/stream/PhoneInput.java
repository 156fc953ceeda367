package com.gallera.stream;

/**
 * What the phone sent with /send: the playlist URL (an M3U link, or the Xtream login already
 * turned into its get.php link).
 */
public final class PhoneInput {
    public final String url;

    public PhoneInput(String url) {
        this.url = url;
    }
}
