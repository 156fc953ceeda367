package com.gallera.stream

/**
 * Holder under the name R8 gave to several small UI helpers; its callers reach the helpers here,
 * one line each.
 */
object ArchiveUi {
    /** Focus zoom for the motion setting (Mem.focusScale). */
    @JvmStatic
    fun focusScale(full: Float): Float = Mem.focusScale(full)
}
