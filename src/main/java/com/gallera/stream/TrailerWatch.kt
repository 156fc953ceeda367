package com.gallera.stream

import android.webkit.ValueCallback

/**
 * Watches the embedded YouTube player of [TrailerActivity] every 2 s; TrailerWatchCallback handles
 * the state the page reports ("playing", "ended", "error" or "wait"). [reason] counts the checks
 * since the last load (TrailerActivity resets it).
 */
class TrailerWatch(private val activity: TrailerActivity) : Runnable {
    @JvmField var reason = 0

    override fun run() {
        val web = activity.web ?: return
        reason++
        @Suppress("UNCHECKED_CAST") web.evaluateJavascript(STATE, TrailerWatchCallback(activity, this) as ValueCallback<String>)
        activity.h.postDelayed(this, 2000L)
    }

    private companion object {
        // An error panel of the embed wins; then the first video element tells ended / playing.
        const val STATE = "(function(){var e=document.querySelector('.ytp-error');" +
            "if(e&&e.offsetParent!==null)return 'error';var v=document.querySelector('video');" +
            "if(!v)return 'wait';if(v.ended)return 'ended';if(!v.paused&&v.currentTime>0)return 'playing';" +
            "return 'wait';})()"
    }
}
