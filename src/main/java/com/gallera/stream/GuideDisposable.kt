/*
 * Bundles many cleanup actions into one DisposableEffectResult: dispose() switches on classId and
 * casts target to the type that branch expects before releasing it. A mismatched pair of classId
 * and target fails with ClassCastException only at dispose time. Any classId outside 0 to 13 falls
 * to the last branch, which treats target as a String tag for ScreenAwake.
 */
package com.gallera.stream

import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory.CachedItemContent
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWrapper
import androidx.compose.ui.window.PopupLayout
import com.pstvtop.zapy.R

/**
 * classId selects the cleanup branch, and target is stored untyped and cast only inside dispose.
 */
class GuideDisposable(
    val target: Any,
    val classId: Byte
) : DisposableEffectResult {
    override fun dispose() {
        when (classId.toInt()) {
            0 -> { // LiveTab handler
                // The identity comparison leaves StreamUtils.handler alone if another handler has
                // replaced it since this effect started.
                if (StreamUtils.handler === target) {
                    StreamUtils.handler = null
                }
            }
            1 -> { // ActivityResultLauncherHolder
                val holder = target as ActivityResultLauncherHolder<*>
                val launcher = holder.launcher
                // A launcher that was never set makes dispose throw IllegalStateException rather
                // than skip the cleanup.
                if (launcher != null) {
                    launcher.unregister()
                } else {
                    val warnMsg = "Launcher has not been initialized"
                    throw IllegalStateException(warnMsg)
                }
            }
            2 -> { // TransitionInstance
                (target as TransitionInstance).onTransitionEnd()
            }
            3 -> { // CachedItemContent
                (target as CachedItemContent)._content = null
            }
            4 -> { // LazyLayoutPrefetchState
                (target as LazyLayoutPrefetchState).run {
                    // The current provider, if any, is marked closed before the reference to it is
                    // dropped.
                    prefetchHandleProvider?.closed = true
                    prefetchHandleProvider = null
                }
            }
            5 -> { // LazyLayoutPinnableItem
                (target as LazyLayoutPinnableItem).run {
                    // The item is flagged as disposed and its pin count zeroed before it leaves
                    // pinnedItemList; the parent handle is then released and cleared, so it cannot
                    // be released twice.
                    isDisposed = true
                    pinsCount = 0
                    pinnedItemList.items.remove(this)
                    parentHandle?.release()
                    parentHandle = null
                }
            }
            6 -> { // TextFieldSelectionManager
                (target as TextFieldSelectionManager).hideSelectionToolbar()
            }
            7 -> { // pressed interaction state
                (target as MutableState<PressInteraction.Press?>).let {
                    // null is written only when a press is recorded, so a state that is already
                    // empty gets no extra write.
                    if (it.value != null) it.value = null
                }
            }
            8 -> { // AndroidTextContextMenuToolbarProvider
                (target as AndroidTextContextMenuToolbarProvider).run {
                    snapshotStateObserver.run {
                        // The snapshot observer is unsubscribed and cleared before any open action
                        // mode is finished.
                        applyUnsubscribe?.dispose()
                        clear()
                    }
                    actionMode?.finish()
                    actionMode = null
                }
            }
            9 -> { // BasicTextContextMenuProvider
                (target as BasicTextContextMenuProvider).session?.close()
            }
            10 -> { // DialogWrapper
                (target as DialogWrapper).run {
                    // The dialog is dismissed before the composition of its layout is disposed.
                    dismiss()
                    dialogLayout.disposeComposition()
                }
            }
            11 -> { // PopupLayout
                (target as PopupLayout).run {
                    // The composition is disposed and the lifecycle owner tag is cleared before
                    // the view is removed from the window manager.
                    disposeComposition()
                    setTag(R.id.view_tree_lifecycle_owner, null)
                    windowManager.removeViewImmediate(this)
                }
            }
            12 -> { // PhoneImport
                (target as PhoneImport).run {
                    // runCatching swallows any failure from close, so server is still set to null
                    // when closing throws.
                    runCatching { server?.close() }
                    server = null
                }
            }
            // onProbe, when it is set, is called with null.
            13 -> { // ChoiceRequest
                (target as ChoiceRequest).onProbe?.invoke(null)
            }
            else -> { // ScreenAwake tag
                // A target that is not a String throws ClassCastException here; after the tag is
                // removed, ScreenAwake.apply() runs in every case.
                val currentTag = target as String
                val awakeTags = ScreenAwake.tags.tags
                awakeTags.remove(currentTag)
                awakeTags.isEmpty()
                ScreenAwake.apply()
            }
        }
    }
}
