/*
 * A recomposition callback that redraws SubtitlePreview with the captured colors, size and
 * opacity, passing flags derived from a fixed value of 1.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class SettingsHubLambda91(
    private val textColor: Int,
    private val bgColor: Int,
    private val size: Int,
    private val opacity: Int,
    changed: Int,
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, changedFlags: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(1)
        SubtitlePreview(textColor, bgColor, size, opacity, composer, updateChangedFlags)
    }
}
