/*
 * Stores TvPoster's arguments with the change and default bitmasks so that invoke can run TvPoster
 * again with the same inputs when the Compose runtime calls it.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import kotlin.Unit
import kotlin.jvm.functions.Function2

// Re-invokes TvPoster with the captured arguments when the poster recomposes.
internal class VodTiviLambda13(
    private val `$item`: Item,
    private val `$size`: Dp,
    private val `$modifier`: Modifier,
    private val `$info`: ResumeChip.Info?,
    private val `$watched`: Boolean,
    private val `$onFav`: (() -> Unit)?,
    changed: Int,
    `$default`: Int,
) : Function2<Composer?, Int, Unit> {
  public override fun invoke(composer: Composer?, changedFlags: Int) {
    // The stored change mask is widened back to Int and ORed with 1 before it goes through
    // updateChangedFlags.
    TvPoster(`$item`, `$size`, `$modifier`, `$info`, `$watched`, `$onFav`, composer,
        updateChangedFlags(this.`$$changed`.toInt() or 1), this.`$$default`.toInt())
  }

  /**
   * Kept as a Short, so only the low 16 bits of changed survive.
   */
  private val `$$changed`: Short = changed.toShort()

  /**
   * Kept as a Byte, so only the low 8 bits of the default mask survive.
   */
  private val `$$default`: Byte = `$default`.toByte()
}
