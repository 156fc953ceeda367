/*
 * Records the last uncaught exception as a short summary with a timestamp in a private preferences
 * file, then forwards the thread and throwable to the wrapped handler if there is one.
 */
package com.gallera.stream

/**
 * Uncaught-Exception-Handler, der den letzten Crash (Klasse + bis zu vier app-eigene Frames)
 * in SharedPreferences schreibt und danach an den vorherigen [handler] weitergibt.
 * Blockierend (commit statt apply).
 */
internal class CrashLogHandler(
    private val handler: Thread.UncaughtExceptionHandler?,
    private val context: android.content.Context
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        try {
            // Keeps the first four frames in stack order whose class starts with "com.gallera",
            // written as method:line, e.g. "load:42 < get:65"; if there are none, only the class
            // name is stored.
            val frames = e.stackTrace
                .filter { it.className.startsWith("com.gallera") }
                .take(4)
                .joinToString(" < ") { "${it.methodName}:${it.lineNumber}" }
            val oom = if (e is OutOfMemoryError) " (Speicher voll)" else ""
            val clazz = e.javaClass.simpleName + oom
            context.getSharedPreferences("gallera_crash", android.content.Context.MODE_PRIVATE)
                .edit()
                .putString("last", clazz + if (frames.isNotEmpty()) " · $frames" else "")
                .putLong("at", System.currentTimeMillis())
                .commit()
        } catch (_: Throwable) {
        }
        // Storing errors are swallowed, so this still runs when writing the summary failed.
        handler?.uncaughtException(thread, e)
    }
}
