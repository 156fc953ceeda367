/*
 * A no-argument callback runs one of two actions, chosen by the kind byte that its public
 * constructor sets. Kind 0 deletes a tab's stored search history from shared preferences, empties
 * the in-memory history list and hands focus back to the search bar. Kind 1 passes its captured
 * state, list state, index and focus requester on to VodBrowseScreen$openCats. The private
 * constructor keeps both shapes in the untyped target and source fields, and invoke casts them
 * back according to kind.
 */
package com.gallera.stream

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

import kotlin.Unit
import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope

// kind 0: clears the stored search history of a tab and refocuses the search bar;
// kind 1: opens the category list.
internal class VodTiviLambda15 private constructor(
    private val kind: Byte,
    private val target: Any,
    private val index: Int,
    private val source: Any,
    private val scope: CoroutineScope,
    private val requester: FocusRequester,
) : Function0<Unit> {
  /**
   * Builds kind 0, with the Context in target and the history list in source.
   */
  constructor(
      index: Int,
      context: Context,
      history: SnapshotStateList<*>,
      requester: FocusRequester,
      scope: CoroutineScope,
  ) : this(0, context, index, history, scope, requester)

  /**
   * Builds kind 1, with the Boolean state in target and the LazyListState in source.
   */
  constructor(
      scope: CoroutineScope,
      state: MutableState<Boolean>,
      listState: LazyListState,
      index: Int,
      requester: FocusRequester,
  ) : this(1, state, index, listState, scope, requester)

  public override operator fun invoke() {
    when (kind.toInt()) {
      0 -> {
        val context = target as Context
        val history = source as SnapshotStateList<*>
        val sharedPreferences: SharedPreferences = context.applicationContext
            .getSharedPreferences("zapy_search_hist", 0)
        // The key is "t" followed by the index, so index 2 removes "t2". apply writes the change
        // asynchronously.
        sharedPreferences.edit().remove("t" + index).apply()
        // Clearing the snapshot list as well keeps the shown history in step with the emptied
        // store.
        history.clear()
        `VodSearchPage$focusBar`(scope, requester)
      }
      else -> {
        @Suppress("UNCHECKED_CAST")
        `VodBrowseScreen$openCats`(scope, target as MutableState<Boolean>, source as LazyListState, index, requester)
      }
    }
  }
}
