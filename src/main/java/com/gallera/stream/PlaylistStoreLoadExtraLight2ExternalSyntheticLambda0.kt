package com.gallera.stream

import kotlin.jvm.internal.Ref

// Keeps live items and the ones listed in keepIds; counts and forwards every non-live item.
internal fun extraLightCollector(
    keepIds: Set<String>,
    out: ArrayList<Item>,
    nonLiveCount: Ref.IntRef,
    sink: ItemSink?,
    idx: Int
): (Item) -> Unit = { item ->
    if (item.kind == Kind.LIVE || keepIds.contains(item.id)) {
        out.add(item.copy(pl = idx))
    }
    if (item.kind != Kind.LIVE) {
        // Non-live items are counted and passed to the sink even when keepIds also keeps them.
        nonLiveCount.element++
        sink?.add(item)
    }
}
