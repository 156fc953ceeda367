package com.gallera.stream

/**
 * FAI vu depuis l'IP publique et résolveur DNS utilisé (EpgDb.fetch, écran technique du lecteur).
 * NetInfo$Info.java est le rendu compilé de cette classe.
 */
object NetInfo {
    class Info(@JvmField val isp: String, @JvmField val dns: String)
}
