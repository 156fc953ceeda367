/*
 * Opens a game: kinds 0 to 9 through the hub, any other kind as a match page.
 */
package com.gallera.stream

class HubOpenGame(private val kind: Byte, private val hub: HubCtx, private val g: SportData.Game) : () -> Unit {
  override fun invoke() {
    when (kind) {
      in 0..9 -> hub.open(g)
      else -> hub.nav.open(HubPage.Match(g))
    }
  }
}
