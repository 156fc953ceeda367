package com.gallera.stream

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.layout.InterruptionSpec
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode.ClickTextContextMenuDataProvider
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * À propos : au lancement, vérifie si le serveur propose une version plus récente
 * et prépare le message correspondant.
 */
@Composable
fun AboutPage() {
    val context = LocalContext.current
    var updateMsg by remember { mutableStateOf<String?>(null) }
    var checking by remember { mutableStateOf(false) }

    suspend fun checkForUpdate() {
        // The snapshot is taken before the sync, so an unchanged lastOk afterwards means the
        // server was never reached.
        val before = PanelSync.lastOk
        // runCatching swallows sync failures; the lastOk comparison below is what reports them.
        withContext(Dispatchers.IO) { runCatching { warmXmltv(context) } }
        delay(400)
        val offer = PanelUpdate.offer
        updateMsg = when {
            // The banner is turned on only when an offer exists.
            offer != null -> { PanelUpdate.setBanner(true); "Version ${offer.version} disponible." }
            // Pas joint ? lastOk n'a pas bougé : on le dit plutôt que d'afficher « à jour ».
            PanelSync.lastOk == before ->
                "Impossible de joindre le serveur. Vérifiez la connexion et réessayez."
            else -> "Tiviz est à jour (${appVersion(context)})."
        }
        checking = false
    }

    // The Unit key runs the check once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { checkForUpdate() }
}

/** Attend la fin du job, puis émet une pression à la position donnée suivie de son relâchement. */
suspend fun pressAfterJob(job: Job, pressPoint: Offset, interactionSource: MutableInteractionSource) {
    // join returns even if the job was cancelled, so the press is still emitted.
    job.join()
    val press = PressInteraction.Press(pressPoint)
    interactionSource.emit(press)
    // The Release wraps the same Press instance so listeners can pair them.
    interactionSource.emit(PressInteraction.Release(press))
}

/**
 * Anime le décalage de placement d'un item vers sa nouvelle position.
 * Une animation déjà en cours garde un ressort, sinon passe par InterruptionSpec ;
 * une annulation est absorbée.
 */
suspend fun animatePlacement(
    anim: LazyLayoutItemAnimation,
    spec: FiniteAnimationSpec<IntOffset>,
    target: IntOffset,
) {
    val animatable = anim.placementDeltaAnimation
    try {
        var targetSpec = spec
        if (animatable.isRunning) {
            // A running spring keeps its spec so velocity carries over.
            targetSpec = if (targetSpec is SpringSpec<IntOffset>) targetSpec else InterruptionSpec
        }
        if (!animatable.isRunning) {
            // Idle case: snapping to target (10,0) gives a delta of (0,0), so the item animates
            // from (10,0) back to zero offset.
            animatable.snapTo(target)
            anim.onLayerPropertyChanged()
        }
        val newDelta = animatable.value - target
        animatable.animateTo(IntOffset.Zero, targetSpec) { anim.onLayerPropertyChanged() }
        // These flags are cleared only on normal completion; a cancellation leaves them unchanged.
        anim.isPlacementAnimationInProgress = false
        anim.isRunningMovingAwayAnimation = false
    } catch (e: CancellationException) {
        // Annulation : on s'arrête sans propager.
    }
}

suspend fun showContextMenu(
    gesture: TextContextMenuGestureNode,
    provider: TextContextMenuProvider,
    data: ClickTextContextMenuDataProvider,
) {
    gesture.onPreShowContextMenu?.invoke()
    provider.showTextContextMenu(data)
}
