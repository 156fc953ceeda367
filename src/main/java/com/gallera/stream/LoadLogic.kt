/*
 * Defines two records that encode their non-null fields as newline-joined key=value lines; Pending
 * also overrides hashing and its text form.
 */
package com.gallera.stream

object LoadLogic {

    /**
     * encode drops a null etag or lastModified, so hash 7 and charset UTF-8 alone give
     * "u=7\nc=UTF-8".
     */
    data class PartInfo(val urlHash: Int, val etag: String?, val lastModified: String?, val charset: String) {
        /** Serializa los campos no nulos como líneas "clave=valor". */
        fun encode(): String =
            listOf(
                Pair("u", urlHash.toString()),
                Pair("e", etag),
                Pair("m", lastModified),
                Pair("c", charset),
            )
                .filter { it.second != null }
                .joinToString("\n") { (k, v) -> "$k=$v" }
    }

    /**
     * encode always writes the url, s and a lines; the m line appears only when msg is non-null.
     */
    data class Pending(val attempts: Int, val url: String, val state: String, val msg: String?) {
        /** Serializa los campos no nulos como líneas "clave=valor". */
        fun encode(): String =
            listOf(
                Pair("url", url),
                Pair("s", state),
                Pair("a", attempts.toString()),
                Pair("m", msg),
            )
                .filter { it.second != null }
                .joinToString("\n") { (k, v) -> "$k=$v" }

        /**
         * Combines url, state, attempts and msg with factor 31 in that order; a null msg adds 0.
         */
        override fun hashCode(): Int {
            var result = url.hashCode()
            result = result * 31 + state.hashCode()
            result = result * 31 + attempts.hashCode()
            return result * 31 + (msg?.hashCode() ?: 0)
        }

        override fun toString(): String =
            "Pending(url=$url, state=$state, attempts=$attempts, msg=$msg)"
    }
}
