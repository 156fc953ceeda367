/*
 * Handles a tap on a guide entry by comparing its start and end, taken as epoch seconds, with the
 * current time. It then either plays the archive, toggles a reminder, or picks the channel.
 */
package com.gallera.stream

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

// Tap on a guide entry: a past entry with catchup plays from the archive, a future entry
// toggles a reminder, the running entry picks the channel.
internal class GuideTapHandler(
    private val item: Item?, private val entry: EpgEntry, private val cu: CatchupInfo?,
    private val onArchive: (Item, EpgEntry) -> Unit, private val ctx: Context,
    private val onPickIn: ((Item, List<EpgEntry>) -> Unit)?, private val shown: List<EpgEntry>,
    private val onPick: (Item) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Without an item the tap does nothing.
        val item = item ?: return
        val nowS = System.currentTimeMillis() / 1000
        when {
            // An ended entry that fails the catchup check falls through here and, with start
            // before end, matches no later branch.
            entry.end <= nowS && cu != null && CatchupLogic.canPlay(cu, entry.start, entry.end, nowS) -> onArchive(item, entry)
            entry.start > nowS -> {
                val reminder = Reminder(item.id, item.title, entry.title, entry.start, entry.end)
                val added = Reminders.toggle(ctx, reminder)
                // The notification permission is requested only after a reminder was added and
                // only from an Activity context; errors from the request are ignored.
                if (added) (ctx as? Activity)?.let { activity ->
                    if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                        try { activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 71) } catch (t: Throwable) { }
                }
                Toast.makeText(ctx, J.tr(if (added) "Erinnerung gesetzt – " + Reminders.leadMin + " Min vorher" else "Erinnerung gelöscht"), Toast.LENGTH_SHORT).show()
            }
            // The boundaries are exclusive at the end: start equal to now counts as running, and
            // end equal to now counts as past.
            entry.start <= nowS && entry.end > nowS -> onPickIn?.invoke(item, shown) ?: onPick(item)
        }
    }
}
