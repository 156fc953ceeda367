/*
 * Starts TrailerActivity with three keys, index-matched subtitle flags and a title. It reads the
 * WebView, which is the first child of the content view, and checks each URL it last loaded
 * through its shadow.
 */
package com.gallera.stream

import android.content.Intent
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// TrailerActivity plays the valid YouTube keys of its intent in the WebView embed; Menu takes the next trailer
// (with its own subtitle flag), Back closes.
@RunWith(RobolectricTestRunner::class)
class TrailerActivityTest {
    @Test
    fun playsKeysAndFollowsRemote() {
        // The first key is invalid and is skipped. The asserts require each valid key to use the
        // flag at its own index: true gives cc_lang_pref=fr, and false gives cc_load_policy=0.
        val intent = Intent(RuntimeEnvironment.getApplication(), TrailerActivity::class.java)
            .putExtra("keys", arrayOf("not a key!", "mQ7pRtL2aX0", "kR3vMe81qTz"))
            .putExtra("subs", booleanArrayOf(false, true, false))
            .putExtra("title", "Metropolis")
        val activity = Robolectric.buildActivity(TrailerActivity::class.java, intent).setup().get()
        val web = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        fun loaded() = shadowOf(web).lastLoadedUrl
        assertTrue(loaded(), loaded().startsWith("https://www.youtube.com/embed/mQ7pRtL2aX0?") && "cc_lang_pref=fr" in loaded())
        key(activity, KeyEvent.KEYCODE_MENU)
        assertTrue(loaded(), loaded().startsWith("https://www.youtube.com/embed/kR3vMe81qTz?") && "cc_load_policy=0" in loaded())
        key(activity, KeyEvent.KEYCODE_BACK)
        // Back must finish the activity itself, not just leave the WebView.
        assertEquals(true, activity.isFinishing)
    }
}
