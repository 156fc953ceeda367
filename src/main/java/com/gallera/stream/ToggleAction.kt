package com.gallera.stream

// kind 0 passes the inverted value, any other kind the value itself
private data class ToggleAction(private val kind: Int, private val value: Boolean, private val handler: (Boolean) -> Unit) : () -> Unit { override fun invoke() { if (kind == 0) handler(!value) else handler(value) } }
