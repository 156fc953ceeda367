package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows or hides one category: a live group in LiveEdit, a movie or series genre in VodHidden.
 */
fun setCategoryShown(ctx: Context, kind: Kind, id: String, show: Boolean) {
    if (kind == Kind.LIVE) {
        LiveEdit.init(ctx)
        if (show) LiveEdit.hiddenGroups.remove(id) else LiveEdit.hiddenGroups.add(id)
        LiveEdit.save(ctx)
    } else VodHidden.setHidden(ctx, kind, listOf(id), !show)
}

/**
 * Moves category [id] one place up ([by] -1) or down (+1) in [order], the categories of the tab
 * as listed, and stores that order: live groups in LiveEdit, genres in VodOrder.
 */
fun moveCategory(ctx: Context, kind: Kind, order: List<CatRow>, id: String, by: Int) {
    val ids = ArrayList(order.map { it.id })
    val from = ids.indexOf(id)
    val to = from + by
    if (from < 0 || to < 0 || to >= ids.size) return
    java.util.Collections.swap(ids, from, to)
    if (kind == Kind.LIVE) {
        LiveEdit.init(ctx)
        LiveEdit.setGroupOrderFor(ctx, ids)
    } else VodOrder.save(ctx, kind, ids)
}

/**
 * One line of the categories manager: the category with its shown / hidden switch (OK toggles it),
 * ▲ ▼ to move it within [order] and, for live groups, the channels of the group ([onChannels]).
 */
@Composable
fun CategoryManageRow(ctx: Context, category: CatRow, kind: Kind, order: List<CatRow>, onChannels: () -> Unit) {
    VodOrder.init(ctx)
    val pill = Modifier.background(Color(0xFF35353B)).padding(horizontal = 12.dp, vertical = 8.dp)
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val row = CategoriesManagerKtLambda3(false, null, category, category.count.toString())
        USurface({ setCategoryShown(ctx, kind, category.id, !category.enabled) }, Modifier.weight(1f).height(u(76)),
            bg = Color(0xFF222222)) { focused -> row(this, focused) }
        if (kind == Kind.LIVE) Text("Sender", fontSize = 12.sp, color = Color.White, modifier = Modifier.clickable(onClick = onChannels).then(pill))
        Text("▲", fontSize = 12.sp, color = Color.White, modifier = Modifier.clickable { moveCategory(ctx, kind, order, category.id, -1) }.then(pill))
        Text("▼", fontSize = 12.sp, color = Color.White, modifier = Modifier.clickable { moveCategory(ctx, kind, order, category.id, 1) }.then(pill))
    }
}
