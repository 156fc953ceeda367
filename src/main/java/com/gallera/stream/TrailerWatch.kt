package com.gallera.stream

import android.content.Context
import android.widget.Toast

/**
 * Watches the embedded YouTube player of [TrailerActivity] every 2 s. The page reports "playing",
 * "ended", "error" or "wait": playing tunes quality and captions once per key, ended closes the
 * activity, error (embedding refused) remembers the video as refused and goes on to the next key,
 * and a wait at the 3rd and 6th check nudges play(). [reason] counts the checks since the last
 * load (TrailerActivity resets it).
 */
class TrailerWatch(private val activity: TrailerActivity) : Runnable {
    @JvmField var reason = 0

    override fun run() {
        val web = activity.web ?: return
        reason++
        web.evaluateJavascript(STATE) { value -> onState(value?.trim('"')) }
        activity.h.postDelayed(this, 2000L)
    }

    private fun onState(state: String?) {
        when (state) {
            "wait" -> if (reason == 3 || reason == 6) {
                activity.web?.evaluateJavascript(
                    "(function(){var v=document.querySelector('video');if(v&&v.paused){v.play();}})()", null)
            }
            "error" -> refused()
            "ended" -> activity.finish()
            "playing" -> if (activity.tuned != activity.idx) {
                // Tuned once per key; a second pass 3 s later catches a player that reset its quality.
                activity.tuned = activity.idx
                activity.tune()
                activity.h.postDelayed({ activity.tune() }, 3000L)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun refused() {
        if (activity.gaveUp) return
        val keys = activity.keys as ArrayList<String>
        val prefs = activity.applicationContext.getSharedPreferences("tiviz_trailers", Context.MODE_PRIVATE)
        // Copied, because a set from getStringSet must not be changed in place; above 500
        // entries only the last 400 are kept.
        val set = (prefs.getStringSet("refused", emptySet()) ?: emptySet()).toMutableSet()
        set.add(activity.key)
        prefs.edit().putStringSet("refused", if (set.size > 500) set.toList().takeLast(400).toSet() else set).apply()
        // keys and subs move together.
        keys.removeAt(activity.idx)
        activity.subs.removeAt(activity.idx)
        if (keys.isNotEmpty()) {
            if (activity.idx >= keys.size) activity.idx = 0
            activity.key = keys[activity.idx]
            activity.tuned = -1
            Diag.event("BANDE-ANNONCE",
                "Lecture intégrée refusée par YouTube : vidéo suivante (${keys.size} restante(s))", null)
            reason = 0
            activity.load()
            return
        }
        activity.gaveUp = true
        Diag.event("BANDE-ANNONCE", "Lecture intégrée refusée par YouTube pour toutes les vidéos trouvées", null)
        Toast.makeText(activity, "Bande-annonce indisponible", Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    private companion object {
        // An error panel of the embed wins; then the first video element tells ended / playing.
        const val STATE = "(function(){var e=document.querySelector('.ytp-error');" +
            "if(e&&e.offsetParent!==null)return 'error';var v=document.querySelector('video');" +
            "if(!v)return 'wait';if(v.ended)return 'ended';if(!v.paused&&v.currentTime>0)return 'playing';" +
            "return 'wait';})()"
    }
}
