/*
 * Holds a one-byte selector and, when called with no arguments, takes one of several actions. It
 * returns null, builds a set from TrailerSearch.FR_PRIMARY or FR_SECONDARY, or bumps
 * MemWatch.posterComps and returns Unit.
 */
package com.gallera.stream

class UltraUiLambda0(
    private val capturedValue: Byte,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        return when (capturedValue) {
            0.toByte() -> null
            1.toByte() -> {
                // Entries starting with '@' are only lowercased, the rest are normalized.
                val FR_PRIMARY = TrailerSearch.FR_PRIMARY
                // Sized to the source list, since each entry adds exactly one string.
                val destination = java.util.ArrayList<String>(FR_PRIMARY.size)
                for (item in FR_PRIMARY) {
                    destination.add(
                        if (item.startsWith("@"))
                            item.lowercase()
                        else
                            MatchLogic.norm(item)
                    )
                }
                // Converting to a set merges entries that end up equal, so "@Foo" and "@foo" both
                // become "@foo" and count once.
                destination.toSet()
            }
            2.toByte() -> {
                // Same normalization as the primary list.
                val FR_SECONDARY = TrailerSearch.FR_SECONDARY
                val destination = ArrayList<String>(FR_SECONDARY.size)
                for (item in FR_SECONDARY) {
                    destination.add(
                        if (item.startsWith("@"))
                            item.lowercase()
                        else
                            MatchLogic.norm(item)
                    )
                }
                destination.toSet()
            }
            3.toByte() -> {
                // The new count is discarded, and this branch yields Unit.
                MemWatch.posterComps.incrementAndGet()
                unit
            }
            else -> {
                // Any selector other than 0 to 3 returns Unit with no side effect.
                unit
            }
        }
    }
}
