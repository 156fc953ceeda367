/*
 * A recomposition callback that calls SelectRow again with the same captured arguments.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class SettingsHubLambda87(
    private val id: String,
    private val subtitle: String,
    private val items: List<*>,
    private val selected: Int,
    private val label: String,
    private val onSelect: (Any?) -> Unit,
    private val values: List<*>,
    private val content: (Any?, Any?) -> Unit,
    private val onChange: (Any?) -> Unit,
    private val changed: Int,
    private val flags: Int
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, changedFlags: Int) {
        // The flags come from the captured changed value with its lowest bit forced on, then
        // adjusted by Updater.updateChangedFlags.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        // flags is narrowed to Short, which keeps only its low 16 bits.
        SelectRow(id, subtitle, items, selected, label, onSelect, values, content, onChange, composer, updateChangedFlags, flags.toShort())
    }
}
