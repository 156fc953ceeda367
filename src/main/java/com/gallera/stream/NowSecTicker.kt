/*
 * Suspending loops that keep one shared MutableLongState updated after fixed delays: several write
 * the current epoch time in whole seconds, one clears it to zero, one adds one per minute. Each
 * loop runs until its coroutine is cancelled, and all write the same state, so the last writer
 * wins.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal class NowSecTicker(val nowSec: MutableLongState) {
	suspend fun refreshLiveEvery15Seconds() {
		while (true) {
			delay(15000L)
			// Integer division truncates milliseconds to whole seconds, e.g. 12999 ms becomes 12.
			nowSec.longValue = System.currentTimeMillis() / 1000L
		}
	}

	suspend fun clearAfterThreeSeconds() {
		// A zero or negative value returns at once without waiting or writing.
		if (nowSec.longValue > 0L) {
			delay(3000L)
			nowSec.longValue = 0L
		}
	}

	suspend fun refreshEvery15Seconds() {
		while (true) {
			delay(15000L)
			nowSec.longValue = System.currentTimeMillis() / 1000L
		}
	}

	suspend fun refreshEvery30Seconds() {
		while (true) {
			delay(30000L)
			nowSec.longValue = System.currentTimeMillis() / 1000L
		}
	}

	suspend fun refreshEverySecond() {
		while (true) {
			delay(1000L)
			nowSec.longValue = System.currentTimeMillis()
		}
	}

	suspend fun incrementEveryMinute() {
		while (true) {
			delay(60000L)
			nowSec.longValue++
		}
	}
}
