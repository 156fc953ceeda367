package com.gallera.stream

object PanelSync {
    /**
     * Immutable pair of id and name; neither may be null.
     */
    class Provider(val id: String, val name: String)

}
