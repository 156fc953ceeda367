package com.gallera.stream

/**
 * True on a touch device (phone or tablet, not a TV). MainActivity sets it in onCreate; it turns
 * on tap-to-select and long-press handling (StreamUtils.tapSelect, touchLong) and the touch layouts.
 */
var touch = false
