package com.gallera.stream

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Raises tickDelegate by one every five seconds, forever.
internal fun netStateTicker(tickDelegate: MutableIntState): suspend CoroutineScope.() -> Unit = {
    while (true) {
        delay(5000L)
        tickDelegate.intValue++
    }
}

// Every ten seconds copies Classifier.version into tickDelegate and HomeVer.value when it changed.
internal fun classifierVersionFollower(tickDelegate: MutableIntState): suspend CoroutineScope.() -> Unit = {
    delay(10000L)
    while (true) {
        if (tickDelegate.intValue != Classifier.version) {
            tickDelegate.intValue = Classifier.version
            HomeVer.value = tickDelegate.intValue
        }
        delay(10000L)
    }
}
