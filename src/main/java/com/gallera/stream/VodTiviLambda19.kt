/*
 * A one-argument callback with three behaviours chosen by kind. Kind 0 draws a 3 dp accent strip
 * on a category. Kind 1 saves a posters-per-row choice, picked by index from an option list. Other
 * kinds test whether an Entry matches by item id. The shown secondary constructor builds only the
 * matching kind; the other kinds are built through the primary constructor with untyped first and
 * second values.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import kotlin.Unit
import kotlin.jvm.functions.Function1

// kind 0: draws the accent bar of a category; kind 1: stores the chosen posters-per-row;
// other kinds: matches an entry by item id.
internal class VodTiviLambda19(
    private val kind: Byte,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
  ) : Function1<Any, Any> {
  constructor(entry: Entry, flag: Boolean, itemId: String) : this(2, entry, itemId, flag)

  public override operator fun invoke(arg: Any): Any = when (kind.toInt()) {
    0 -> {
      val cat = first as VCat
      val state = second as State<*>
      val scope = arg as DrawScope
      // The strip is drawn only when flag is true, the state is false and the category's kind is
      // not 1.
      if (flag && !(state.value as Boolean) && cat.kind != 1) {
        with(scope) {
          // With no offset, the strip starts at the left edge and spans the full height.
          drawRect(color = Look.accent1, size = Size(3.dp.toPx(), size.height))
        }
      }
      Unit
    }
    1 -> {
      val context = first as Context
      val options = second as List<*>
      val perRow = (options[arg as Int] as Number).toInt()
      if (flag) {
        // A value of 0 is stored unchanged, and any other value is clamped to 3..14, so 20 becomes
        // 14 and 1 becomes 3.
        General.kinoPerRow = if (perRow == 0) 0 else perRow.coerceIn(3, 14)
        context.getSharedPreferences("gallera_general", 0).edit()
            .putInt("kino_per_row", General.kinoPerRow).apply()
      } else {
        // When flag is false, saving is left to General.setPerRow.
        General.setPerRow(context, perRow)
      }
      Unit
    }
    else -> {
      val entry = first as Entry
      val itemId = second as String
      val candidate = (arg as Entry).itemId
      // The candidate matches the captured entry's own id, or also the captured itemId when flag
      // is true.
      candidate == entry.itemId || (flag && candidate == itemId)
    }
  }
}
