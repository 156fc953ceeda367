/*
 * Holds the arguments for either an FRow or a Popup call, chosen by $classId, with both variants
 * sharing the same untyped slots. invoke casts those slots back to their types and passes $changed
 * with bit 0 set and $force widened to Int.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

/**
 * In the popup variant, modifier holds the PopupPositionProvider and options holds the
 * PopupProperties. In the row variant, modifier is the Modifier, options is the FocusRequester and
 * onDismiss holds onClick.
 */
class SportUiLambda26 private constructor(
  private val `modifier`: Any,
  private val `onDismiss`: () -> Unit,
  private val `options`: Any,
  private val `content`: ComposableLambdaImpl,
  private val `$changed`: Int,
  private val `$force`: Byte,
  private val `$classId`: Byte,
) : Function2<Composer, Int, Unit> {
  public constructor(
    `provider`: PopupPositionProvider,
    `onDismiss`: () -> Unit,
    `properties`: PopupProperties,
    `content`: ComposableLambdaImpl,
    `$changed`: Int,
    `$force`: Int,
  ) : this(`provider`, `onDismiss`, `properties`, `content`, `$changed`, `$force`.toByte(), 1)

  /**
   * The row constructor puts onClick into the onDismiss slot, and invoke passes it back as FRow's
   * first argument.
   */
  public constructor(
    `onClick`: () -> Unit,
    `modifier`: Modifier,
    `focusRequester`: FocusRequester,
    `content`: ComposableLambdaImpl,
    `$changed`: Int,
    `$force`: Int,
  ) : this(`modifier`, `onClick`, `focusRequester`, `content`, `$changed`, `$force`.toByte(), 0)

  public override fun invoke(p0: Composer, p1: Int) {
    when (`$classId`.toInt()) {
      0 -> {
        // These casts work because only the FRow constructor sets $classId 0.
        val rowModifier = `modifier` as Modifier
        val requester = `options` as FocusRequester
        val `$p$composable` = p0 as GapComposer
        val `$changed$iv`: Int = updateChangedFlags(`$changed` or 1)
        FRow(`onDismiss`, rowModifier, requester, `content`, `$p$composable`, `$changed$iv`, `$force`.toInt())
      }
      else -> {
        // Every id other than 0 reaches this branch, and only the popup constructor sets one, so
        // these casts match the stored types.
        val provider = `modifier` as PopupPositionProvider
        val properties = `options` as PopupProperties
        val `$p$composable` = p0 as GapComposer
        val `$changed$iv`: Int = updateChangedFlags(`$changed` or 1)
        Popup(provider, `onDismiss`, properties, `content`, `$p$composable`, `$changed$iv`, `$force`.toInt())
      }
    }
  }
}
