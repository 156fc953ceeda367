/*
 * Renders either the language selection screen or the language intro for an ask, depending on a
 * flag fixed at construction.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class LangScreenContent(
    private val ask: PlaylistStore.LangAsk,
    private val onDone: () -> Unit,
    private val selectScreen: Boolean,
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed-flag argument is ignored, and updateChangedFlags(1) is passed to both
     * screens instead.
     */
    override fun invoke(composer: Composer, unused: Int) {
        if (selectScreen) {
            LangSelect(ask, onDone, composer, updateChangedFlags(1))
        } else {
            LangIntro(ask, onDone, composer, updateChangedFlags(1))
        }
    }
}
