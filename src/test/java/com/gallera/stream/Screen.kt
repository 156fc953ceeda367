package com.gallera.stream

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Test helper: lets the main looper run for [ms], then returns the texts that the activity's compose tree shows. */
fun screenTexts(activity: Activity, ms: Long = 1000): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    val out = mutableListOf<String>()
    fun collect(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.children.forEach { collect(it) }
    }
    fun walk(v: View) {
        if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    windowRoots(activity).forEach { walk(it) }
    return out
}

/** The root views of the activity's window and of the open popups (not the windows of other activities). */
fun windowRoots(activity: Activity): List<View> = WindowManagerGlobal.getInstance()
    .let { g -> listOf(activity.window.decorView) + g.viewRootNames.map { g.getRootView(it) }.filter { it.javaClass.simpleName != "DecorView" } }
