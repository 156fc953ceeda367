/*
 * Guide entry value of title, description, start and end, each exposed to Java as a plain field.
 */
package com.gallera.stream

data class EpgEntry(@JvmField
               val title: String, @JvmField
               val desc: String, @JvmField
               val start: Long, @JvmField
               val end: Long)
