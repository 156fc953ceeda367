package com.gallera.stream

import android.content.Context

// Shared body of channel list edits; kind selects the action to run.
class LiveTabLambda35(val context: Context, val list: ChList, val item: Item, val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            // Kinds 0 and 1 differ only in the step passed to move: -1 versus 1.
            0 -> ChannelLists.move(context, list.id, item.id, -1)
            1 -> ChannelLists.move(context, list.id, item.id, 1)
            // remove and add take list.id before context, unlike move.
            2, 3 -> ChannelLists.remove(list.id, context, item.id)
            else -> ChannelLists.add(list.id, context, item.id)
        }
        return Unit
    }
}
