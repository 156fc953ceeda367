/*
 * Routes an invoke by id to TextComponents.LogoutButton, a lazy list item, a lazy grid item or
 * GameTeam. In the two lazy cases number is a global item index: the branch finds the interval
 * that holds it and calls that interval's item lambda with the index relative to the interval's
 * start, guarded by the skip check that reads the second invoke argument.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

// Function2<Composer, Int, Unit> shared by several composable lambdas;
// the id picks which composable is called with the captured values.
public final class HeaderKtExternalSyntheticLambda28 public constructor(
  public val id: Byte,
  public val number: Int,
  public val target: Any?,
) : Function2<Any?, Any?, Any> {
  /**
   * Fixes id 3, so invoke reaches GameTeam; changed is not stored, and GameTeam receives fixed
   * flags.
   */
  public constructor(
    team: SportData.Team,
    number: Int,
    changed: Int,
  ) : this(3.toByte(), number, team)

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?, p2: Any?): Any = when (this.id.toInt()) {
    0 -> {
      TextComponents.LogoutButton(target as () -> Unit, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    1 -> {
      val impl = target as LazyListItemProviderImpl
      val composer = p1 as GapComposer
      val changed = p2 as Int
      // Same skip rule as in the other lazy branches: the low two bits of changed equal to 2 give
      // shouldExecute false as its first argument, and a skip moves straight to the group end.
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        // intervals.get returns the interval covering the global index; if that interval starts at
        // 10 and number is 13, the item lambda receives local index 3.
        val interval = impl.intervalContent.intervals.get(number)
        val localIndex: Int = number - interval.startIndex
        (interval.value as LazyListInterval).item.invoke(impl.itemScope, localIndex, composer, 0)
      } else {
        composer.skipToGroupEnd()
      }
      // The branch yields Unit whether the item ran or was skipped.
      Unit
    }

    2 -> {
      val impl = target as LazyGridItemProviderImpl
      val composer = p1 as GapComposer
      val changed = p2 as Int
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        val interval = impl.intervalContent.intervals.get(number)
        // The grid path passes the shared LazyGridItemScopeImpl object as scope and 6 as flags,
        // while the list path passes the provider's own itemScope and 0.
        val localIndex: Int = number - interval.startIndex
        (interval.value as LazyGridInterval).item.invoke(LazyGridItemScopeImpl, localIndex, composer, 6)
      } else {
        composer.skipToGroupEnd()
      }
      Unit
    }

    else -> {
      // Taken for every id other than 0, 1 and 2.
      GameTeam(target as SportData.Team, number, p1 as GapComposer,
        Updater.updateChangedFlags(1))
    }
  }
}
