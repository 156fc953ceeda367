package com.gallera.stream

import java.net.InetAddress

/**
 * Minimal DNS wire format for TivizDns: one question out, the A/AAAA answers back. The code lives
 * in StreamUtils (query, parse); DnsCodec$Answer.java is the compiled rendering of Answer.
 */
object DnsCodec {
    /** Addresses of an answer and their smallest TTL in seconds (the constructor takes ttl first). */
    class Answer(@JvmField val ttl: Int, @JvmField val addrs: List<InetAddress>)

    /** Query packet for host; type 1 = A, 28 = AAAA. */
    fun query(type: Int, host: String): ByteArray = StreamUtils.query(type, host)

    /** Reads a response packet; throws on a truncated or failed answer (NXDOMAIN is empty). */
    fun parse(pkt: ByteArray): Answer = StreamUtils.parse(pkt)
}
