package com.gallera.stream

import java.net.URL
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// With no playlist yet, the launched MainActivity shows the setup screen (provider login).
@RunWith(RobolectricTestRunner::class)
class StartTest {
    // The panel (its stand-in) answers from the first start on: a failed lookup would stay in the app's DNS cache.
    @Before fun panel() { Servers.hosts }

    @Test
    fun firstLaunchShowsSetup() {
        val app = startApp()
        val texts = screenTexts(app.get())
        closeApp(app)
        assertTrue(texts.toString(), "Anmelden" in texts)
    }

    // The panel's providers give the login and the phone card (whose page on 8765-8775 offers them too); a login
    // (the one the screen keeps for the provider) reaches the panel and ends at the app's refusal of the stand-in's config.
    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.panellogin"]) // own sandbox: a second MainActivity needs fresh app objects
    fun setupLogsInThroughPanel() {
        saveCreds(RuntimeEnvironment.getApplication().getSharedPreferences("zapy_login", 0), "demo", "panel-demo", "panel123")
        val app = startApp()
        val activity = app.get()
        val texts = waitTexts(activity) { "Verbinden" in it && "Einfacher mit dem Handy" in it }
        assertTrue(texts.toString(), "Server: Gallera Demo" in texts && "Einfacher mit dem Handy" in texts)
        val page = (8765..8775).firstNotNullOf { runCatching { URL("http://127.0.0.1:$it/").readText() }.getOrNull() }
        assertTrue(page, "Gallera Demo" in page)
        click(activity, "Verbinden")
        val after = waitTexts(activity) { "Anmeldung fehlgeschlagen. Bitte erneut versuchen." in it }
        closeApp(app)
        assertTrue(after.toString(), "Anmeldung fehlgeschlagen. Bitte erneut versuchen." in after && Diag.lastError == "Panel : signature refusée")
    }
}
