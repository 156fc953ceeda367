/*
 * Runs one of nine coroutine bodies chosen by the kind byte, each casting the untyped fields app
 * and u to the types that body needs. Kind 0 downloads an update, builds a content URI for the
 * file and starts the package installer, reporting through PanelUpdate's status, busy and banner
 * fields. Kinds 1 to 5 drive Compose foundation objects: marquee, mouse wheel scrolling, press
 * gestures, stylus handwriting and cursor blinking. Kind 6 animates splash progress from AppSplash
 * fields, kind 7 runs the scheduler after a delay, and any other kind clears a Flash state. The
 * caller must pair kind with matching argument types, or a cast throws ClassCastException.
 */
package com.gallera.stream

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import androidx.compose.foundation.FixedMotionDurationScale
import androidx.compose.foundation.MarqueeModifierNode
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.PressGestureScopeImpl
import androidx.compose.foundation.lazy.`LazyListState$$ExternalSyntheticLambda1`
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.platform.WeakCache
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.`FlowKt__ReduceKt$first$$inlined$collectWhile$1`
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** Several coroutine bodies sharing one class; [kind] selects the body that runs. */
class PanelUpdateInstall1(
   private val app: Any?,
   private val u: Any?,
   private val kind: Byte
) : suspend (CoroutineScope) -> Unit {

   /**
    * Leaves app null. This suits kinds 2 and 7, which read only u, and kinds 1 and 5, where a null
    * app skips the join or cancel.
    */
   constructor(u: Any?, kind: Byte) : this(null, u, kind)

   @Suppress("UNCHECKED_CAST")
   override suspend fun invoke(scope: CoroutineScope) {
      when (kind.toInt()) {
         0 -> {
            val context = app as Context
            val upd = u as PanelUpdate.Upd
            val result = EpgDb.DOWNLOADER.download(context, UpdateInfo(upd.version, upd.url, upd.notes), LiveEditLambda(27))
            result.onSuccess { file ->
               val ok: Boolean
               // On API 26 and later without install permission, the unknown-sources settings
               // screen for this package is opened and ok stays false, so the status asks the user
               // to allow installs and retry. runCatching keeps a failed launch from ending the
               // coroutine.
               if (Build.VERSION.SDK_INT >= 26 && !context.packageManager.canRequestPackageInstalls()) {
                  runCatching {
                     context.startActivity(Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.packageName)).addFlags(268435456))
                  }
                  ok = false
               } else {
                  // Build the content:// URI for the APK from the configured FileProvider roots.
                  val pathStrategy = FileProvider.getPathStrategy(0, context, context.packageName + ".fileprovider")
                  // An IOException while canonicalising becomes an IllegalArgumentException, which
                  // nothing here catches.
                  val canonicalPath = try {
                     file.canonicalPath
                  } catch (e: IOException) {
                     throw IllegalArgumentException("Failed to resolve canonical path for $file")
                  }
                  // Picks the configured root with the longest path that is a directory prefix of
                  // the file. The added slash stops /data/files from matching /data/files2/a.apk,
                  // and when roots nest, /data/files wins over /data.
                  var root: Map.Entry<String, java.io.File>? = null
                  for (candidate in pathStrategy.mRoots.entries) {
                     val path = candidate.value.path
                     if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(path) + "/")
                        && (root == null || path.length > root.value.path.length)) {
                        root = candidate
                     }
                  }
                  if (root == null) {
                     throw IllegalArgumentException("Failed to find configured root that contains $canonicalPath")
                  }
                  val rootPath = root.value.path
                  // Strips the root and its separator: root /data/files and file
                  // /data/files/up/a.apk give up/a.apk. A root ending in a slash already includes
                  // the separator.
                  val relativePath = if (rootPath.endsWith("/")) canonicalPath.substring(rootPath.length) else canonicalPath.substring(rootPath.length + 1)
                  // The root name and each path segment are percent-encoded, but slashes are kept,
                  // so the URI keeps the folder structure.
                  val encodedPath = Uri.encode(root.key) + "/" + Uri.encode(relativePath, "/")
                  val uri = Uri.Builder().scheme("content").authority(pathStrategy.mAuthority).encodedPath(encodedPath).build()
                  // ok records only whether startActivity threw, not whether the installation
                  // later succeeds.
                  ok = runCatching {
                     context.startActivity(Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(268435457))
                  }.isSuccess
               }
               PanelUpdate.status = if (ok) "Installation lancée : suivez les indications d'Android." else "Autorisez Tiviz à installer des applications, puis relancez la mise à jour."
            }
            // A failed download sets a generic status and logs only the exception's class name.
            val error = result.exceptionOrNull()
            if (error != null) {
               PanelUpdate.status = "Téléchargement impossible. Réessayez plus tard."
               Diag.append("ERROR", "Mise à jour : téléchargement impossible (" + error.javaClass.simpleName + ")", "")
            }
            // busy is cleared on both outcomes. The banner then stays for 8 seconds before hiding.
            PanelUpdate.busy = false
            delay(8000L)
            PanelUpdate.banner = false
         }
         1 -> {
            (app as Job?)?.join()
            val node = u as MarqueeModifierNode
            // Runs after any job passed in app has finished, and only when the node has a positive
            // iteration count.
            if (node.iterations > 0) {
               withContext(FixedMotionDurationScale, MainActivityOnRestart(node, 3))
            }
         }
         2 -> {
            val logic = u as MouseWheelScrollingLogic
            try {
               // Loops until the scope is cancelled. receive suspends until a wheel delta arrives,
               // and the dp thresholds are converted on each event, so a density change applies to
               // the next one.
               while (scope.isActive) {
                  val delta = logic.channel.receive()
                  val sixDpPx = with(logic.density) { 6.dp.toPx() }
                  val oneDpPx = with(logic.density) { 1.dp.toPx() }
                  logic.dispatchMouseWheelScroll(logic.scrollingLogic, delta, sixDpPx, oneDpPx)
               }
            } finally {
               // Clearing the job reference in finally, also on cancellation, marks that no
               // receiving job is running.
               logic.receivingMouseWheelEventsJob = null
            }
         }
         // Resets the press scope only once the job passed in app has completed.
         3 -> {
            (app as Job).join()
            (u as PressGestureScopeImpl).reset()
         }
         4 -> {
            // Waits for one frame before reading the trigger. A null trigger ends the body without
            // collecting.
            withFrameMillis(`LazyListState$$ExternalSyntheticLambda1`(25))
            val stylusHandwritingTrigger = (app as AndroidLegacyPlatformTextInputServiceAdapter).stylusHandwritingTrigger ?: return
            stylusHandwritingTrigger.collect(`FlowKt__ReduceKt$first$$inlined$collectWhile$1`(u as WeakCache, 1))
         }
         5 -> {
            val state = u as CursorAnimationState
            (app as Job?)?.cancelAndJoin()
            try {
               state.cursorAlpha = 1f
               // With animation off, the cursor stays fully visible until cancelled.
               if (!state.animate) {
                  awaitCancellation()
               }
               // Blink: 500 ms visible, 500 ms hidden.
               while (true) {
                  delay(500L)
                  state.cursorAlpha = 0f
                  delay(500L)
                  state.cursorAlpha = 1f
               }
            } finally {
               // Both waits above end only by cancellation, so the cursor is hidden whenever this
               // body ends.
               state.cursorAlpha = 0f
            }
         }
         6 -> {
            val progress = app as MutableFloatState
            while (true) {
               val elapsed = SystemClock.elapsedRealtime() - AppSplash.t0
               // Ready requires stage 3 or higher, plus either a drawn first frame or no logo and
               // no open player.
               val ready = AppSplash.stage >= 3 && (AppSplash.firstFrame || AppSplash.logoShown <= 0 && AppSplash.playerOpen <= 0)
               val current = progress.floatValue
               val stage = AppSplash.stage
               var target = (elapsed / 3000f).coerceIn(0f, 1f)
               if (!ready) {
                  // Until ready, progress eases towards 0.97 instead of reaching 1.
                  target = if (target < 1f) target * 0.9f else (1f - 1f / ((elapsed - 3000L) / 4000f + 1f)) * 0.07f + 0.9f
               }
               // Before ready, 1500 ms gives 0.5 × 0.9 = 0.45, and 7000 ms gives (1 − 1/2) × 0.07
               // + 0.9 = 0.935. The stage cap of 0.1, 0.35, 0.85 or 1 then limits the target, and
               // max with the current value keeps the bar from moving backwards.
               progress.floatValue = max(current, min(target, if (stage <= 0) 0.1f else if (stage == 1) 0.35f else if (stage == 2) 0.85f else 1f))
               // Finishes after 3 s once ready, after 12 s in any case, or at once when dismissed.
               // The bar shows full for 250 ms before the loop exits.
               if (ready && elapsed >= 3000L || elapsed >= 12000L || AppSplash.dismissed) {
                  progress.floatValue = 1f
                  delay(250L)
                  break
               }
               delay(50L)
            }
            (u as MutableState<Boolean>).value = false
            // The visible flag drops first, and showing and done are set 350 ms later.
            delay(350L)
            AppSplash.showing = false
            AppSplash.done = true
         }
         7 -> {
            // Waits 45 seconds, then runs the scheduler if it is due. runCatching keeps any
            // scheduler failure from reaching the caller.
            delay(45000L)
            val activity = u as MainActivity
            runCatching {
               EpgDb.SCHEDULER.runIfDue(activity.applicationContext)
            }
         }
         else -> {
            val state = app as MutableState<Flash?>
            // With no flash there is nothing to clear. A non-sticky flash clears after 900 ms; a
            // sticky one waits 500 ms, then up to 15 seconds for the block built from u, and
            // clears whether that block finished or timed out.
            val flash = state.value ?: return
            if (!flash.sticky) {
               delay(900L)
               state.value = null
               return
            }
            delay(500L)
            withTimeoutOrNull(15000L, HomeScreenEffect(u, 7))
            state.value = null
         }
      }
   }
}
