/*
 * Applies an old-to-new id map to each persisted store in turn and logs the number of changed
 * stores once at the end. Each store is initialised before it is read. In-memory collections are
 * changed in place and then saved. A null result from StableId.remap is treated as nothing to
 * change.
 */
package com.gallera.stream

import android.content.Context

/**
 * Remappe sur place (ancien id -> nouvel id) les ids memorises dans chaque store,
 * puis journalise le nombre de listes converties.
 */
fun remapStableIds(ctx: Context, m: HashMap<String, String>) {
    // n counts changed stores, not ids; for example, if only the library and history change, n is
    // 2.
    var n = 0
    if (Library.remapIds(ctx, m)) n++
    if (History.remapIds(ctx, m)) n++
    ChannelHistory.init(ctx)
    StableId.remap(ChannelHistory.ids, m)?.let { neu ->
        ChannelHistory.ids.clear(); ChannelHistory.ids.addAll(neu)
        // The channel history is written back as one newline-joined string under "ids".
        ChannelHistory.prefs(ctx).edit().putString("ids", ChannelHistory.ids.joinToString("\n")).apply(); n++
    }
    if (WatchStore.remapIds(ctx, m)) n++
    QualityStore.init(ctx)
    if (QualityStore.map.keys.any { it in m }) {
        // putIfAbsent keeps any setting already stored under the new id instead of overwriting it.
        for (old in QualityStore.map.keys.filter { it in m }) QualityStore.map.remove(old)?.let { QualityStore.map.putIfAbsent(m[old]!!, it) }
        if (remap(ctx, "gallera_quality", m)) n++
    }
    LiveEdit.init(ctx)
    val oldHidden = LiveEdit.hiddenCh
    val newHidden = StableId.remap(oldHidden, m)
    val chOrderSnap = LiveEdit.chOrder
    val hit = HashMap<String, List<String>>()                   // ne remapper que les ordres touches
    // Only non-empty orders that hold a mapped id are collected, so untouched orders keep their
    // list.
    for ((k, lst) in chOrderSnap) { if (lst.isEmpty()) continue; if (lst.any { it in m }) hit[k] = lst }
    if (newHidden != null || hit.isNotEmpty()) {
        if (newHidden != null) { oldHidden.clear(); oldHidden.addAll(newHidden) }
        for ((k, lst) in hit) chOrderSnap[k] = StableId.remap(lst, m) ?: lst
        LiveEdit.save(ctx)
        n++
    }
    ChannelLists.init(ctx)
    chListIds@ for (li in ChannelLists.lists) {
        if (li.ids.isEmpty() || li.ids.none { it in m }) continue
        // The loop only detects whether any list is affected. On the first hit, all lists are
        // remapped in a single set call and the loop exits.
        ChannelLists.set(ctx, ChannelLists.lists.map { c -> StableId.remap(c.ids, m)?.let { c.copy(ids = it) } ?: c }); n++; break@chListIds
    }
    synchronized(Reminders) {
        Reminders.init(ctx)
        if (Reminders.list.isNotEmpty() && Reminders.list.any { it.chId in m }) {
            // Done reminders are tracked by key, so done keys are rebuilt by position: each done
            // reminder's index yields its replacement's key.
            val oldKeys = Reminders.list.filter { Reminders.done.contains(it.key) }.map { it.key }.toSet()
            val newList = Reminders.list.map { r -> m[r.chId]?.let { Reminder(it, r.chTitle, r.title, r.start, r.end) } ?: r }
            val newDoneArr = Reminders.list.indices.mapNotNull { if (Reminders.list[it].key in oldKeys) newList[it].key else null }
            Reminders.list.clear(); Reminders.list.addAll(newList)
            Reminders.done.clear(); Reminders.done.addAll(newDoneArr)
            // Reminders are rescheduled after saving, so pending alarms use the new ids.
            Reminders.save(ctx); Reminders.schedule(ctx); n++
        }
    }
    synchronized(LiveAlert.INSTANCE) {
        LiveAlert.init(ctx)
        val old = LiveAlert.ids.keys.filter { it in m }
        // Each mapped alert is re-added under its new id as true.
        if (old.isNotEmpty()) { for (x in old) { LiveAlert.ids.remove(x); LiveAlert.ids[m[x]!!] = true }; LiveAlert.save(ctx); n++ }
    }
    if (remap(ctx, "gallera_variants", m)) n++
    if (remap(ctx, "gallera_tracks", m)) n++
    if (remap(ctx, "gallera_eprog", m)) n++
    if (n > 0) Diag.append("ERROR", "Identifiants stables : $n listes converties", "")
}
