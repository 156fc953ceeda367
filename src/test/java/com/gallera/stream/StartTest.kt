package com.gallera.stream

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// S1: with no playlist yet, the launched MainActivity shows the setup screen (provider login).
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchShowsSetup() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val texts = screenTexts(activity)
        assertTrue(texts.toString(), "Anmelden" in texts)
    }
}
