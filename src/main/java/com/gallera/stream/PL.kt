/*
 * Pairs a display name with a URL string.
 */
package com.gallera.stream

data class PL(val name: String, val url: String)
