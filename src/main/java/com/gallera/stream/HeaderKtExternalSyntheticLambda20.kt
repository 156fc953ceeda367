/*
 * Holds an id byte, an Int and two untyped captured values, and on invoke casts the first argument
 * to a GapComposer and calls the composable that the id selects, casting each captured value back
 * to the type that branch expects. Each secondary constructor fixes the id and decides which
 * parameter lands in first and which in second, so the constructor used decides the branch taken
 * later. Only branch 5 reads the second invoke argument; the other branches build their flags from
 * number or from a constant. Any id outside 0..14 falls through to TvMetaLine.
 */
package com.gallera.stream

import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

// Function2<Composer, Int, Unit> shared by several composable lambdas;
// the id picks which composable is called with the captured values.
public final class HeaderKtExternalSyntheticLambda20 public constructor(
  public val id: Byte,
  public val number: Int,
  public val first: Any?,
  public val second: Any?,
) : Function2<Any?, Any?, Any> {
  /**
   * Fixes id 14, which routes to DateSelector; onSelect is stored in first and range in second,
   * and changed is not kept because that branch passes fixed flags.
   */
  public constructor(
    number: Int,
    range: IntRange,
    onSelect: Function1<Int, Unit>,
    changed: Int,
  ) : this(14.toByte(), number, onSelect, range)

  /**
   * Fixes id 5, so index stays in number and reaches LazyLayoutItemProvider.Item as the item
   * index, with key carried in second.
   */
  public constructor(
    index: Int,
    provider: LazyLayoutItemProvider,
    key: Any?,
  ) : this(5.toByte(), index, provider, key)

  /**
   * Fixes id 2 and stores onDraw in first and modifier in second; branch 2 reads them back in that
   * order, so the two must be changed together.
   */
  public constructor(
    modifier: Modifier,
    onDraw: Function1<DrawScope, Unit>,
    changed: Int,
  ) : this(2.toByte(), changed, onDraw, modifier)

  /**
   * Lets the caller pick any id and reorders the values into (id, number, first, second); changed
   * is not stored.
   */
  public constructor(
    first: Any?,
    number: Int,
    second: Any?,
    changed: Int,
    id: Byte,
  ) : this(id, number, first, second)

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?, p2: Any?): Any = when (this.id.toInt()) {
    0 -> {
      // number or 1 sets the lowest bit before updateChangedFlags, so a captured 4 is passed as 5.
      TextComponents.BellButton(
        first as (Any?) -> Unit,
        second as (Any?) -> Unit,
        p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    1 -> {
      (first as TransitionInstance<Any?>).animateTo(second, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    2 -> {
      ImageKt.Canvas(second as Modifier, first as Function1<DrawScope, Unit>, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    // Here number is the item index rather than a flag value, so the flags are a fixed 1; branch 4
    // does the same for grids.
    3 -> {
      (first as LazyListItemProviderImpl).Item(number, second, p1 as GapComposer,
        Updater.updateChangedFlags(1))
    }

    4 -> {
      (first as LazyGridItemProviderImpl).Item(number, second, p1 as GapComposer,
        Updater.updateChangedFlags(1))
    }

    5 -> {
      val composer = p1 as GapComposer
      val changed = p2 as Int
      // The first argument to shouldExecute is false only when the low two bits of changed are
      // exactly 2 (changed 6 gives 6 and 3 = 2); when the composer decides not to execute,
      // skipToGroupEnd moves past the group without calling Item, which always gets 0 as its
      // flags.
      if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        (first as LazyLayoutItemProvider).Item(number, second, composer, 0)
      } else {
        composer.skipToGroupEnd()
      }
    }

    6 -> {
      Updater.CompositionLocalProvider(first as Array<ProvidedValue<*>>,
        second as ComposableLambdaImpl, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    7 -> {
      Updater.CompositionLocalProvider(first as ProvidedValue<*>,
        second as ComposableLambdaImpl, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    // Unlike the other branches, the lowest bit is set after updateChangedFlags rather than before
    // it, and the call's result is dropped so the branch yields Unit.
    8 -> {
      (first as ComposableLambdaImpl).invoke(second, p1 as GapComposer,
        Updater.updateChangedFlags(number) or 1)
      Unit
    }

    9 -> {
      RulerKt.SubcomposeLayout(first as Modifier,
        second as Function2<SubcomposeMeasureScope, Constraints, MeasureResult>,
        p1 as GapComposer, Updater.updateChangedFlags(number or 1))
    }

    10 -> {
      CbInfoCard(first as String, second as String, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    11 -> {
      ResumeRow(first as ArrayList<Pair<String, Pair<Long, Long>>>,
        number, second as Function2<String, Pair<Long, Long>, Unit>, p1 as GapComposer,
        Updater.updateChangedFlags(1))
    }

    12 -> {
      EpgAssignDialog(first as Item, second as () -> Unit, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    13 -> {
      SearchRowHeader(first as String, second as (Any?, Any?, Any?) -> Unit, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }

    14 -> {
      // The arguments are reordered from storage: number first, then the range from second, then
      // the callback from first; the flags are the fixed 385 and do not depend on number.
      DateSelector(number, second as IntRange, first as Function1<Int, Unit>, p1 as GapComposer,
        Updater.updateChangedFlags(385))
    }

    else -> {
      // Reached for any id outside 0..14; first must hold an Item and second a Meta, or the casts
      // throw.
      TvMetaLine(first as Item, second as Meta, p1 as GapComposer,
        Updater.updateChangedFlags(number or 1))
    }
  }
}
