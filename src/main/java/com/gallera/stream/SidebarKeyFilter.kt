/*
 * Key-event and type predicates selected by classId. Case 0 moves focus out of the sidebar on
 * DPAD-right key down, cases 1 and 3 test activity types, case 2 only detects that key, and other
 * ids defer to Mem.swallow. The companion shares instances for ids 1–4.
 */
package com.gallera.stream

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class SidebarKeyFilter(
    private val classId: Byte,
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean = when (classId.toInt()) {
        0 -> {
            val ev = p1 as KeyEvent
            // DPAD right leaves the sidebar: try the last focused item, then the content area.
            val consumed = if (
                ev.type == KeyEventType.KeyDown &&
                ev.key == Key.DirectionRight
            ) {
                // runCatching turns any exception from requestFocus into false, and a null
                // TextComponents.last also gives false, so either case falls through to the
                // content area.
                val r = runCatching { com.gallera.stream.TextComponents.last?.requestFocus() ?: false }.getOrDefault(false)
                val ok = if (r) true else {
                    val f = runCatching { com.gallera.stream.ContentFocus.req.requestFocus() }.getOrDefault(false)
                    f
                }
                ok
            } else false
            consumed
        }
        1 -> p1 is Activity
        2 -> {
            val ev = p1 as KeyEvent
            ev.type == KeyEventType.KeyDown &&
                ev.key == Key.DirectionRight
        }
        // ComponentActivity extends Activity, so any value passing case 3 also passes case 1.
        3 -> p1 is ComponentActivity
        else -> {
            val ev = p1 as KeyEvent
            Mem.swallow(ev, 0L)
        }
    }

    companion object {
        val isActivity = SidebarKeyFilter(1)
        val isRightArrow = SidebarKeyFilter(2)
        val isComponentActivity = SidebarKeyFilter(3)
        val swallowKey = SidebarKeyFilter(4)
    }
}
