/*
 * Composes the archive panel body, choosing one of three states from loadState and list. A null
 * loadState value shows a loading line, and an empty list shows a focusable message. Otherwise a
 * lazy column is filled by a remembered PlayerArchiveLambda6 that receives every captured value.
 */
package com.gallera.stream

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.core.os.BundleKt
import kotlinx.coroutines.CoroutineScope

class PlayerArchiveLambda1(
    val list: List<Any?>,
    val requester: FocusRequester,
    val label: String,
    val scope: CoroutineScope,
    val entries: List<Any?>,
    val listState: LazyListState,
    val position: Int,
    val selection: MutableState<*>,
    val subLabel: String,
    val extraLabel: String,
    val loadState: MutableState<*>,
    val firstRequester: FocusRequester,
    val secondRequester: FocusRequester
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val changed = p2 as Int
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Only null counts as still loading. Any non-null value, even an empty list, moves on
            // to the checks below, and those read list rather than this value.
            val playbackGroups = loadState.value as List<*>?
            if (playbackGroups == null) {
                // Each branch sits in its own replace group with a distinct key, so switching
                // between states swaps the whole subtree.
                composer.startReplaceGroup(1661192637)
                val onSurfaceVariant = AppColors.onSurfaceVariant
                val bodyM = AppColors.Type.bodyM
                UiText.Text_IbK3jfQ("lädt …", OffsetKt.padding_3ABfNKs(Modifier, 16.0f), onSurfaceVariant, 0L,
                    null, null, null, 0L, null, 0L, 0, false, 0, 0, null, bodyM, false, composer, 438, 1572864,
                    196600)
                composer.end(false)
            } else if (list.isEmpty()) {
                composer.startReplaceGroup(1661341406)
                val onSurfaceVariant = AppColors.onSurfaceVariant
                val bodyM = AppColors.Type.bodyM
                // The empty message carries requester and is focusable, so a focus request through
                // that requester still has a target when there are no rows.
                UiText.Text_IbK3jfQ("Keine vergangenen Sendungen im Programm.",
                    ImageKt.focusable(FocusTraversalKt.focusRequester(OffsetKt.padding_3ABfNKs(Modifier, 16.0f),
                        requester), true), onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, bodyM, false, composer, 390, 1572864, 196600)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1993263532)
                val padding = PaddingValuesImpl(8.0f, 8.0f, 8.0f, 8.0f)
                // requester, firstRequester and secondRequester are not among the checked inputs.
                // A change to only them keeps the previously remembered item builder.
                val invalid = composer.changedInstance(list) or composer.changed(label) or
                    composer.changedInstance(scope) or composer.changedInstance(entries) or
                    composer.changed(listState) or composer.changed(position) or composer.changed(selection) or
                    composer.changed(subLabel) or composer.changed(extraLabel)
                var content = composer.rememberedValue()
                if (invalid || content === Composer.Empty) {
                    content = PlayerArchiveLambda6(list, label, requester, scope, entries, listState, position,
                        selection, firstRequester, secondRequester, subLabel, extraLabel)
                    composer.updateRememberedValue(content)
                }
                // No list state is passed here, so the column remembers its own default one.
                // listState goes to the item builder instead.
                BundleKt.LazyColumn(null, null, padding, null, null, null, false, null,
                    content as Function1<Any?, Unit>, composer, 384, 507)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
