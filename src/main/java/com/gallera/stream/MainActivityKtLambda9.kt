/*
 * Two callable actions that capture Compose state for guide and reminder screens.
 * ReminderStartAction dismisses a reminder and starts its channel live. GuideBackAction handles a
 * back press by closing the innermost open layer first and only then moving between columns or
 * exiting.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything needed to start the reminded channel when invoked.
 */
internal class ReminderStartAction(
    val channels: List<Item>,
    val reminderState: MutableState<Reminder?>,
    val reminder: Reminder,
    val selectedState: MutableState<Item?>,
    val firstOverlay: MutableState<String?>,
    val secondOverlay: MutableState<String?>,
    val loadingEps: BooleanArray,
    val startScope: CoroutineScope,
    val context: Context,
    val all: List<Item>,
    val liveNow: MutableState<Item?>
) : () -> Unit {
    override fun invoke() {
        reminderState.value = null
        // The reminder is dismissed even when no channel matches its chId. In that case the
        // selection and overlays are left untouched.
        val ch = channels.firstOrNull { it.id == reminder.chId } ?: return

        selectedState.value = null
        firstOverlay.value = null
        secondOverlay.value = null

        // Playback starts with the channel's own title and URL and no resume offset.
        appContentStart(loadingEps, startScope, context, all, liveNow,
            resolvedCh = ch,
            liveTitle = ch.title,
            liveUrl = ch.url,
            resumeMs = 0L,
        )
    }
}

/**
 * Back handler whose order is item, detail, category, search, the two texts, then column
 * navigation.
 */
internal class GuideBackAction(
    val onExit: () -> Unit,
    val itemState: MutableState<Item?>,
    val itemFocusTick: MutableIntState,
    val detailState: MutableState<Item?>,
    val catState: MutableState<GuideCat?>,
    val catFocusTick: MutableIntState,
    val searchState: MutableState<String?>,
    val firstText: MutableState<String?>,
    val secondText: MutableState<String?>,
    val column: MutableIntState,
    val columnFocus: MutableIntState
) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() >= 0L) {
            // Retour : ferme d'abord la couche ouverte, sinon ramène vers la colonne 2 et quitte depuis celle-ci.
            if (itemState.value != null) {
                itemState.value = null
                // Item and detail both bump itemFocusTick; the category layer uses catFocusTick
                // instead.
                itemFocusTick.intValue++
            } else if (detailState.value != null) {
                detailState.value = null
                itemFocusTick.intValue++
            } else if (catState.value != null) {
                catState.value = null
                catFocusTick.intValue++
            } else if (searchState.value != null) {
                searchState.value = null
            } else if (firstText.value == null && secondText.value == null) {
                // Columns move toward 2. From 4 the handler jumps straight to 2; from 0 it goes to
                // 1 and then to 2. Back on column 2 calls onExit.
                if (column.intValue > 2) {
                    guideGoCol(column, columnFocus, 2)
                } else if (column.intValue == 2) {
                    onExit()
                } else {
                    guideGoCol(column, columnFocus, column.intValue + 1)
                }
            } else {
                // This branch is reached when either text is set, and both are cleared together.
                firstText.value = null
                secondText.value = null
            }
        }
    }
}
