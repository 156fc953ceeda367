package com.gallera.stream

import android.content.Context

/** How a live channel shows after the user's edits: its name and whether it is visible. */
class ChannelEdit(val name: String, val enabled: Boolean)

/** The shown name (the user's name, else the playlist's) and visibility of channel [id]. */
fun LiveEdit.effective(id: String, ctx: Context): ChannelEdit {
    init(ctx)
    val title = renames[id] ?: RemoteHub.byIdOf(PlaylistStore.rawChannels)[id]?.title ?: id
    return ChannelEdit(title, id !in hiddenCh)
}
