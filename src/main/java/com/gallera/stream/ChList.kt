/*
 * Holds one channel list: a numeric id, a display name and the ordered channel ids.
 */
package com.gallera.stream

data class ChList(val id: Int, val name: String, val ids: List<String>)
