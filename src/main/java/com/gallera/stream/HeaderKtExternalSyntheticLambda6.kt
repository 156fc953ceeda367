/*
 * Stores the arguments of either a RoundHeaderButton call (id 0) or a ConfirmPill call (id 1) and
 * replays that call when invoked with a composer. The two constructors give the same fields
 * different meanings: first and second hold the icon and modifier or the title and message, third
 * holds the content or the label, and action holds the click or confirm callback. changed is
 * narrowed to Short and defaults to Byte when stored, then widened back in invoke, with the lowest
 * bit of changed set before updateChangedFlags.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

// Function2<Composer, Int, Unit> shared by two composable lambdas;
// the id picks which composable is called with the captured values.
public final class HeaderKtExternalSyntheticLambda6 : Function2<Any?, Any?, Any> {
  public val id: Byte
  public val first: Any?
  public val second: Any?
  public val action: () -> Unit
  public val third: Any?
  public val changed: Short
  public val defaults: Byte

  public constructor(
    icon: AIcon,
    modifier: Modifier,
    onClick: () -> Unit,
    content: Function2<*, *, *>,
    changed: Int,
    defaults: Int,
  ) {
    // Id 0 selects RoundHeaderButton in invoke.
    this.id = 0
    this.first = icon
    this.second = modifier
    this.action = onClick
    this.third = content
    // toShort keeps only the low 16 bits, so 70000 is stored as 4464, while values up to 32767
    // survive unchanged.
    this.changed = changed.toShort()
    // toByte keeps only the low 8 bits, so 300 is stored as 44.
    this.defaults = defaults.toByte()
  }

  public constructor(
    title: String,
    message: String,
    label: String,
    onConfirm: () -> Unit,
    changed: Int,
    defaults: Int,
  ) {
    // Id 1 selects ConfirmPill; invoke sends every non-zero id there.
    this.id = 1
    this.first = title
    this.second = message
    this.third = label
    this.action = onConfirm
    this.changed = changed.toShort()
    this.defaults = defaults.toByte()
  }

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p1: Any?, p2: Any?): Any = when (this.id.toInt()) {
    0 -> {
      TextComponents.RoundHeaderButton(first as AIcon, second as Modifier, action,
        third as Function2<Any?, Any?, Unit>, p1 as GapComposer,
        Updater.updateChangedFlags(changed.toInt() or 1), defaults.toInt())
    }

    else -> {
      // Casts all three text fields back to String, so a title, message or label that is not a
      // String throws here.
      ConfirmPill(
        first as String,
        second as String,
        third as String,
        action,
        p1 as GapComposer, Updater.updateChangedFlags(
        changed.toInt() or 1), defaults.toInt())
    }
  }
}
