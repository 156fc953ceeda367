/*
 * Loads the demo Xtream account, marks the movie "Sintel" as a favourite, then shows
 * PlaylistEditDialog alone in the activity. The test drives the dialog through its semantics
 * actions rather than through touch events. The helpers collect semantics nodes from the newest
 * dialog's window and find fields and buttons by their visible text. A blank password must show an
 * error and leave the callback uncalled. New credentials must then close the dialog with true and
 * rebuild the active playlist's URL on the same base.
 */
package com.gallera.stream

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

// The playlist edit dialog refuses blank fields and saves new credentials on the same host; favourites stay.
// Own sandbox (graphics mode): a MainActivity of an earlier test in the shared one puts its home screen back over setContent.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaylistEditTest {
    @After fun tearDown() = Playlists.clear()

    /** The merged semantics nodes of the open dialog. */
    private fun dialogNodes(): List<SemanticsNode> {
        // Idling first lets the pending recomposition run, so text that was just typed or an error
        // that was just shown is already in the tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val out = ArrayList<SemanticsNode>()
        fun walk(v: View) {
            // This adds the root, then every descendant level by level: generateSequence stops
            // when a level's flatMap is empty, because ifEmpty turns it into null.
            // rootSemanticsNode is the merged tree, so a button's label lies on the clickable
            // node.
            if (v is RootForTest) out += v.semanticsOwner.rootSemanticsNode.let { r -> listOf(r) + generateSequence(r.children) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten() }
            // The compose root can sit deep inside the decor view, so the walk goes into every
            // view group.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Only the newest dialog is searched, and the !! fails at once if it has no window.
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        return out
    }
    /**
     * The text must match exactly; first() throws if no node shows it, so a missing label fails
     * here.
     */
    private fun node(text: String) = dialogNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    /**
     * This invokes the field's SetText action, so the whole field gets this value, as if typed.
     */
    private fun type(label: String, s: String) { node(label).config[SemanticsActions.SetText].action!!(AnnotatedString(s)) }
    private fun click(label: String) { node(label).config[SemanticsActions.OnClick].action!!() }
    /**
     * Nodes without Text add nothing; this list serves as the failure message.
     */
    private fun texts() = dialogNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun dialogChecksFieldsAndSaves() {
        // The blocking load with refresh makes PlaylistStore.active point at a loaded list before
        // the activity starts.
        assertTrue(Playlists.load(Playlists.xtream("demo", "demo123")))
        var closed: Boolean? = null
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val movie = PlaylistStore.channels.first { it.title == "Sintel" }
        Library.toggleFav(a, movie)
        a.setContent { PlaylistEditDialog(PlaylistStore.active) { closed = it } }
        // A lone space must count as empty: the asserts need the "Remplissez…" message and closed
        // still null.
        type("Mot de passe", " ")
        click("Enregistrer")
        assertTrue(texts().toString(), texts().any { it.startsWith("Remplissez") })
        assertNull(closed)
        type("Mot de passe", "trial123")
        // The trailing space must be dropped, since the expected URL uses "trial".
        type("Nom d'utilisateur", "trial ")
        click("Enregistrer")
        // Idling 300 ms lets the save and the callback finish before closed is read.
        screenTexts(a, 300)
        assertEquals(true, closed)
        assertEquals(AccountApi.buildM3uUrl(Servers.iptvBase, "trial", "trial123"), PlaylistStore.lists[PlaylistStore.active].url)
        // The playlist keeps its uid under the new login, so its favourites keep their keys (uid@id).
        assertTrue(Library.favs.has(movie))
    }
}
