/*
 * Holds the six arguments and flags of one VodBrowseScreen call so the composer can replay it.
 * Both selector branches make the same call, so the selector value does not change the outcome.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

// Recomposition callback that re-invokes VodBrowseScreen with the captured arguments.
class VodTiviLambda29(
  val f0: CatReq,
  val f1: Int,
  val f2: Function1<com.gallera.stream.Item?, *>,
  val f3: Function0<*>,
  val f4: Function1<com.gallera.stream.Item, *>,
  val f5: Function2<com.gallera.stream.Item, Boolean, *>,
  val f6: Int,
  val classId: Byte
) : Function2<Any?, Any?, Any?> {
  override operator fun invoke(composer: Any?, changed: Any?): Any? {
    when (classId.toInt()) {
      0 -> {
        val gapComposer = composer as GapComposer
        // ORing 1 sets the lowest bit of the captured flags before Updater.updateChangedFlags
        // adjusts them for this replay.
        val updateChangedFlags = Updater.updateChangedFlags(f6 or 1)
        VodBrowseScreen(
          f0, f1, f2, f3, f4, f5, gapComposer, updateChangedFlags
        )
        return Unit
      }

      else -> {
        val gapComposer = composer as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(f6 or 1)
        VodBrowseScreen(
          f0, f1, f2, f3, f4, f5, gapComposer, updateChangedFlags
        )
        return Unit
      }
    }
  }
}
