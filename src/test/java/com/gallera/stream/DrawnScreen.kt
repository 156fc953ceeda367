package com.gallera.stream

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/**
 * Test helper: like [screenTexts], but draws the window every 250 ms of [ms] (a draw lays out the compose tree,
 * which the host's frames alone do not always do), so content composed later is on screen too.
 */
fun drawnTexts(activity: Activity, ms: Long = 1000): List<String> {
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    repeat((ms / 250).toInt().coerceAtLeast(1)) { screenTexts(activity, 250); activity.window.decorView.draw(canvas) }
    return screenTexts(activity, 0)
}

/** Test helper: clicks the innermost clickable element that shows [label] (in [window], the activity's by default); false if there is none. */
fun clickText(activity: Activity, label: String, window: View = activity.window.decorView): Boolean {
    fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
    fun find(n: SemanticsNode): SemanticsNode? = n.children.firstNotNullOfOrNull { find(it) }
        ?: n.takeIf { n.config.getOrNull(SemanticsActions.OnClick) != null && label in texts(n) }
    fun roots(v: View): List<SemanticsNode> = (if (v is RootForTest) listOf(v.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
    val node = roots(window).firstNotNullOfOrNull { find(it) } ?: return false
    node.config[SemanticsActions.OnClick].action?.invoke()
    return true
}
