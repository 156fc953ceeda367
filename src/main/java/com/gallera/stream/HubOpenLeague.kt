/*
 * Opens the page of the stored league through the hub navigator.
 */
package com.gallera.stream

class HubOpenLeague(private val hub: HubCtx, private val l: SportData.League, private val kind: Byte) : () -> Unit {
  override fun invoke() {
    hub.nav.open(HubPage.League(l))
  }
}
