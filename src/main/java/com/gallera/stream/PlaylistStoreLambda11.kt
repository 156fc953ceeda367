/*
 * A Function0 picks one of three actions by classId. Branch 0 is the periodic check that the
 * parser calls. It throws CancellationException when the job has ended, PlaylistStoreAskAgain when
 * a language choice is pending, or ParseStop when the heap stays too full. Branches 1 and 2 run
 * their action only when enabled is true.
 */
package com.gallera.stream

import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

internal class PlaylistStoreLambda11(
    private val classId: Byte,
    private val target: Any?,
    private val enabled: Boolean
) : kotlin.jvm.functions.Function0<Any?> {
    /**
     * This constructor fixes classId to 0, so it always builds the parser check.
     */
    constructor(job: Job?, enabled: Boolean) : this(0.toByte(), job, enabled)

    override fun invoke(): Any? {
        when (classId) {
            0.toByte() -> {
        // Abbruchprüfung für den Parser: Job beendet, Sprachauswahl angefordert oder Heap über 85 %.
        val job = target as Job?
        if (job != null && !job.isActive) throw CancellationException("abgebrochen")
        // PlaylistStoreLambda1 passes true for enabled, so a pending request interrupts parsing.
        if (enabled && com.gallera.stream.PlaylistStore.askRequested) throw com.gallera.stream.PlaylistStoreAskAgain("Sprachauswahl")
        val rt = Runtime.getRuntime()
        val heap = rt.totalMemory() - rt.freeMemory()
        // For example, a 512 MB maxMemory gives a limit of about 435 MB.
        if (heap > rt.maxMemory() * 0.85) {
            // A collection runs first, so garbage alone never stops the parse, and the heap is
            // measured again afterwards.
            System.gc()
            val rt2 = Runtime.getRuntime()
            if (rt2.totalMemory() - rt2.freeMemory() > rt2.maxMemory() * 0.85) throw com.gallera.stream.ParseStop("Speicher")
        }
        return Unit
    
            }
            1.toByte() -> {
        val function = target as kotlin.jvm.functions.Function0<*>
        if (enabled) function.invoke()
        return Unit
    
            }
            else -> {
        val adapter = target as AndroidLegacyPlatformTextInputServiceAdapter
        if (enabled) adapter.stylusHandwritingTrigger?.tryEmit(Unit)
        return Unit
    
            }
        }
        
    }
}
