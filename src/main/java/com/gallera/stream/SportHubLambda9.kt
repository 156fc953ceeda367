/*
 * Holds one composable content lambda whose kind byte picks what it draws, and each branch reuses
 * the stored function as its action. Kind 0 draws a load-error panel whose retry runs it. Kind 1
 * draws a full-size channel backdrop whose graphics layer block runs it. Kind 2 draws a
 * subtitle-appearance row that runs it on click or on a long press of OK.
 */
package com.gallera.stream

import android.view.KeyEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

class SportHubLambda9(private val function: () -> Unit, private val kind: Byte) {
  // The argument is the lazy item scope (kinds 0 and 2) or the channel whose backdrop is shown (kind 1).
  val content: @Composable (Any?) -> Unit = { arg ->
    when (kind) {
      0.toByte() -> {
        arg as LazyItemScope
        HubEmpty(AIcon.Warning, "Daten konnten nicht geladen werden", "ESPN antwortet gerade nicht. Prüfe die Internetverbindung und versuche es erneut.", "Erneut versuchen", onRetry = { function() })
      }
      1.toByte() -> {
        val ch = arg as Item
        // The image is drawn only when the remembered metadata has a backdrop url; otherwise the
        // box stays empty.
        val meta = rememberMetaState(ch).meta as Meta?
        Box(Modifier.fillMaxSize().graphicsLayer { function() }) {
          meta?.backdrop?.let { url -> AsyncImage(url, null, Modifier.fillMaxSize(), Alignment.TopEnd, ContentScale.Crop) }
        }
      }
      else -> {
        arg as LazyItemScope
        Spacer(Modifier.height(6.dp))
        // Remembered across recompositions, so the flag set by a key event is still there when
        // onClick fires.
        val okLongPressed = remember { mutableStateOf(false) }
        PPanelRow(
          "Aussehen der Untertitel",
          false,
          Modifier.onPreviewKeyEvent { event ->
            // A long press on OK runs the action as well; its release then skips onClick once.
            val native = event.nativeKeyEvent
            val isOk = native.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || native.keyCode == KeyEvent.KEYCODE_ENTER || native.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            // A fresh press with repeat count 0 clears the flag, so an earlier long press cannot
            // swallow a later short click.
            if (isOk && native.action == KeyEvent.ACTION_DOWN && native.repeatCount == 0) okLongPressed.value = false
            if (isOk && native.action == KeyEvent.ACTION_DOWN && native.isLongPress) {
              okLongPressed.value = true
              function()
              // Consuming the long-press event keeps the row from handling that key-down as well.
              true
            } else {
              false
            }
          },
          value = true,
          ghost = true,
          onClick = { if (okLongPressed.value) okLongPressed.value = false else function() }
        )
      }
    }
  }
}
