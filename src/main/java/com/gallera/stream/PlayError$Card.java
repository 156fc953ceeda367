package com.gallera.stream;

public final class PlayError$Card {
    public final PlayError$Kind kind;
    public final String title;
    public final String body;
    public final byte retrySec;
    public final boolean canSwitch;

    public PlayError$Card(PlayError$Kind kind, String title, String body, int retrySec, boolean canSwitch) {
        this.kind = kind;
        this.title = title;
        this.body = body;
        // RetrySec is kept as a byte, so 0..127 stay as they are and 200 becomes -56.
        this.retrySec = (byte) retrySec;
        this.canSwitch = canSwitch;
    }
}
