/*
 * Wraps one fixed Int and hands it to function on every call.
 */
package com.gallera.stream

class SportUiLambda1(
  private val `function`: (Int) -> Unit,
  private val `value`: Int,
  private val `$classId`: Byte,
) : Function0<Unit> {
  public override fun invoke() {
    // Every variant forwards the captured value unchanged.
    `function`(`value`)
  }
}
