/*
 * Calls one of three composables chosen by id, casting target to the type that composable needs,
 * passing number as its Int argument and flags with the lowest bit set as its change flags. The
 * secondary constructor always uses id 0, SearchPill, with onClick as target; any id other than 0
 * or 1 ends in CenterFollow. The second invoke argument is never read.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

// Function2<Composer, Int, Unit> shared by several composable lambdas;
// the id picks which composable is called with the captured values.
public final class HeaderKtExternalSyntheticLambda22 public constructor(
  public val target: Any?,
  public val number: Int,
  public val flags: Int,
  public val id: Byte,
) : Function2<Any?, Any?, Any> {
  public constructor(
    number: Int,
    onClick: () -> Unit,
    flags: Int,
  ) : this(onClick, number, flags, 0.toByte())

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?, p2: Any?): Any = when (this.id.toInt()) {
    0 -> {
      TextComponents.SearchPill(number, target as () -> Unit, p1 as GapComposer,
        Updater.updateChangedFlags(flags or 1))
    }

    1 -> {
      ScoreRow(target as Meta, number, p1 as GapComposer,
        Updater.updateChangedFlags(flags or 1))
    }

    else -> {
      CenterFollow(target as LazyListState, number, p1 as GapComposer,
        Updater.updateChangedFlags(flags or 1))
    }
  }
}
