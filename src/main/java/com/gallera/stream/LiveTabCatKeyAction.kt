package com.gallera.stream

import androidx.compose.runtime.MutableState

/**
 * Returns a click handler, so the key is stored only when it runs.
 */
internal fun LiveTabCatKeyAction(n: String, catKey: MutableState<String?>): () -> Unit = {
    catKey.value = n
}

// Adds the key to the set, or removes it when it is already there.
internal fun toggleInSet(n: String, selected: MutableState<Set<String>>): () -> Unit = {
    selected.value = if (n in selected.value) selected.value - n else selected.value + n
}
