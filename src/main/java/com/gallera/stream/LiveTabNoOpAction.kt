/*
 * Supplies a click handler that does nothing when invoked.
 */
package com.gallera.stream

internal fun LiveTabNoOpAction(): () -> Unit = {}
