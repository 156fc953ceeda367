/*
 * Runs one action for an item, chosen by kind: toggling a favourite, toggling the item in the
 * watch set and saving it, or resetting its EPG assignment in the background.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.launch

// Shared body of item actions; kind selects the action to run.
class LiveTabLambda34(val context: Context, val item: Item, val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            // Kinds 1 and 2 pass the whole item; 0 and 5 and above pass only item.id.
            1, 2 -> Library.toggleFav(context, item)
            3 -> {
                // init runs before Library.watch is read, and the set is saved as one string with
                // one entry per line under "watch".
                Library.init(context)
                val watch = Library.watch
                Library.toggleItem(watch, item)
                Library.prefs(context).edit()
                    .putString("watch", watch.joinToString("\n"))
                    .apply()
            }
            4 -> {
                // The coroutine gets the application context, not the caller's context; the toast
                // shows at once, before resetAssign finishes.
                val applicationContext = context.applicationContext
                EpgAssign.bg.launch { applicationContext.resetAssign(item) }
                Toast.makeText(context, "EPG par d\u00e9faut r\u00e9tabli.", Toast.LENGTH_SHORT).show()
            }
            else -> Library.toggleFav(context, item.id)
        }
        return Unit
    }
}
