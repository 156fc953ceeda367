package com.gallera.stream

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Test helpers of the home, catalogue and detail jobs: the state a user leaves after adding the stub provider's
 * Xtream account demo/demo123 (and, with [keys], entering TMDB/OMDb keys on the settings page), with Home as start tab.
 * The playlist goes in through the store, as the setup does after a successful load (PlaylistStore.finishSave).
 */
fun demoPlaylist(keys: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    app.getSharedPreferences("gallera_general", 0).edit().putInt("start_tab", 0).commit()
    General.init(app)
    PlaylistStore.finishSave(app, "${Servers.iptvBase}/get.php?username=demo&password=demo123&type=m3u_plus&output=ts")
    if (keys) { Servers.hosts; Config.save(app, "demotmdbkey", "demoomdbkey") }
}

/** Starts MainActivity as Android does; [closeApp] ends it. */
fun startApp(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

/** Ends the activity, then removes what [demoPlaylist] added, the way the account page and the settings do. */
fun closeApp(app: ActivityController<*>?) {
    app?.pause()?.stop()?.destroy()
    dropDemoPlaylist()
}

private fun dropDemoPlaylist() {
    val app = RuntimeEnvironment.getApplication()
    while (PlaylistStore.lists.isNotEmpty()) PlaylistStore.remove(app, 0)
    Config.save(app, "", "")
}

private fun composeRoots(v: View, out: MutableList<RootForTest> = mutableListOf()): List<RootForTest> {
    if (v is RootForTest) out += v
    if (v is ViewGroup) for (i in 0 until v.childCount) composeRoots(v.getChildAt(i), out)
    return out
}

/** Screen texts once [ok] holds (20 s at most); each round lays the compose views out first. */
fun waitTexts(activity: Activity, ok: (List<String>) -> Boolean): List<String> {
    var texts = emptyList<String>()
    repeat(40) {
        windowRoots(activity).flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        texts = screenTexts(activity, 500)
        if (ok(texts)) return texts
        Thread.sleep(500)
    }
    return texts
}

/** Clicks the first element showing [text] that reacts to a click, as a tap would, once it is there (20 s at most). */
fun click(activity: Activity, text: String) {
    fun clickable(n: SemanticsNode?): SemanticsNode? =
        if (n == null || n.config.getOrNull(SemanticsActions.OnClick) != null) n else clickable(n.parent)
    fun find(n: SemanticsNode): SemanticsNode? =
        (if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) clickable(n) else null)
            ?: n.children.firstNotNullOfOrNull { find(it) }
    val node = (0 until 40).firstNotNullOfOrNull {
        val roots = windowRoots(activity).flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
        roots.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) } ?: run { screenTexts(activity, 500); Thread.sleep(500); null }
    } ?: error("nothing clickable shows \"$text\": " + screenTexts(activity, 0))
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types [text] into the first text field shown, as the keyboard would (20 s at most). */
fun type(activity: Activity, text: String) {
    fun find(n: SemanticsNode): SemanticsNode? =
        n.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null } ?: n.children.firstNotNullOfOrNull { find(it) }
    val node = (0 until 40).firstNotNullOfOrNull {
        windowRoots(activity).flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
            .firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) } ?: run { screenTexts(activity, 500); null }
    } ?: error("no text field: " + screenTexts(activity, 0))
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** Scrolls the first vertical list that can scroll by [px], as a swipe would. */
fun scroll(activity: Activity, px: Float) {
    fun find(n: SemanticsNode): SemanticsNode? =
        (if ((n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.maxValue?.invoke() ?: 0f) > 0f) n else null)
            ?: n.children.firstNotNullOfOrNull { find(it) }
    val n = windowRoots(activity).flatMap { composeRoots(it) }.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        ?: error("nothing scrolls")
    n.config[SemanticsActions.ScrollBy].action!!.invoke(0f, px)
}

/** One press of a remote key. */
fun key(activity: Activity, code: Int) {
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
}
