/*
 * Maps a one-byte code to a panel and opens it through playerScreenOpenPanel, always handing over
 * the same four state holders; each instance is a zero-argument callback, so one class can serve
 * several buttons.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState

class PanelOpenAction(
    private val panelState: MutableState<Panel>,
    private val archiveState: MutableState<ArchiveTarget?>,
    private val visibleState: MutableState<Boolean>,
    private val pendingState: MutableState<Int>,
    private val _classId: Byte,
) : () -> Unit {

    override fun invoke() {
        // Code 0 passes two panels, SUBSTYLE then TRACKS; codes 1 to 5 pass one each, and any
        // other code, negative ones included, falls back to TRACKS like code 2.
        when (this._classId.toInt()) {
            0 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.SUBSTYLE, Panel.TRACKS)
            1 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.ARCHIVE)
            2 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.TRACKS)
            3 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.EPISODES)
            4 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.MENU)
            5 -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.SOURCES)
            else -> playerScreenOpenPanel(this.panelState, this.archiveState, this.visibleState, this.pendingState, Panel.TRACKS)
        }
    }
}
