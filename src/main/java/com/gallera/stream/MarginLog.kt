package com.gallera.stream

/**
 * Bitrate margins measured while playing (received compared with the video's own rate), kept for
 * the connection statistics of the panel report. The player appends, readers lock on the object.
 * MarginLog.java and MarginLog$M.java are the compiled rendering of this object.
 */
object MarginLog {
    /** One sample: time (ms), margin in percent, received and video bit rates (bit/s), title. */
    class M(
        @JvmField val at: Long,
        @JvmField val pct: Long,
        @JvmField val rxBps: Long,
        @JvmField val vidBps: Long,
        @JvmField val title: String,
    )

    /** Samples in time order; the player drops those older than 15 minutes. */
    @JvmField val list = ArrayDeque<M>()
}
