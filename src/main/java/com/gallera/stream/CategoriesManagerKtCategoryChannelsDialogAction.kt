package com.gallera.stream

import android.content.Context

/** Hides the channel when it is visible, otherwise shows it again, and saves the change. */
internal class CategoriesManagerKtCategoryChannelsDialogAction(
    visible: Boolean,
    ctx: Context,
    ch: Item
) : () -> Unit {
    private var visible = visible
    private var ctx = ctx
    private var ch = ch

    override fun invoke() {
        val id = ch.id
        // When visible is true the channel is currently shown, so this click hides it.
        if (visible) {
            // Each branch saves after changing hiddenCh so that the change is persisted.
            LiveEdit.hiddenCh.add(id)
            LiveEdit.save(ctx)
        } else {
            LiveEdit.hiddenCh.removeAll(listOf(id).toSet())
            LiveEdit.save(ctx)
        }
    }
}
