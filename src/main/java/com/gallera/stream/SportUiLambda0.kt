/*
 * Builds a callback that steps value down by one ($classId 0) or up by one, then clamps it into
 * range.
 */
package com.gallera.stream

class SportUiLambda0(
  private val `function`: (Int) -> Unit,
  private val `value`: Int,
  private val `range`: IntRange,
  private val `$classId`: Byte,
) : Function0<Unit> {
  public override fun invoke() {
    when (`$classId`.toInt()) {
      // Clamping keeps the edges fixed: value 0 with range 0..10 sends 0, not -1.
      0 -> `function`((`value` - 1).coerceIn(`range`))
      else -> `function`((`value` + 1).coerceIn(`range`))
    }
  }
}
