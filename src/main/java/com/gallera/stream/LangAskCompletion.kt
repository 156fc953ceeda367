/*
 * Completes the ask's answer with the key set of its counts map.
 */
package com.gallera.stream

private class LangAskCompletion(
    private val ask: PlaylistStore.LangAsk,
) : () -> Unit {
    override fun invoke() {
        ask.answer.complete(ask.counts.keys)
    }
}
