/*
 * Provides suspend helpers for a player and archive screen: collapsing queued chip events into one
 * pulse, requesting focus once after a short delay, running a delegated worker beside a watcher
 * job, opening an item after loading its metadata, and building a list of favourite games day by
 * day. The helpers share no state with each other and act only on the states, arrays and scopes
 * passed in.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.focus.FocusRequester
import androidx.concurrent.futures.await
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.TAG
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Headers
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

/** Consumes chip events, always acting on the newest queued value. */
private suspend fun <T> CoroutineScope.consumeChipEvents(
    channel: Channel<T>,
    animatable: Animatable<Float, AnimationVector1D>,
    pressState: MutableState<Boolean>,
    activeState: MutableState<Boolean>,
) {
    for (element in channel) {
        // Skip ahead to the latest pending value, if any
        var latest = element
        var next = channel.tryReceive()
        while (next.isSuccess) {
            latest = next.getOrThrow()
            next = channel.tryReceive()
        }
        // Each pulse runs in its own child coroutine so the loop can keep draining, and this loop
        // never cancels earlier pulses; with values 1, 2 and 3 queued, only 3 is pulsed.
        launch {
            vpnChipPulse(latest, animatable, pressState, activeState)
        }
    }
}

private suspend fun archiveFocusAfterDelay(
    dayProgs: List<Item>,
    chItem: Item?,
    currentItem: Item?,
    autoDone: MutableState<Boolean>,
    requester: FocusRequester,
) {
    if (autoDone.value || dayProgs.isEmpty()) return
    // Ids are compared even when null, so two null items also pass.
    if (chItem?.id != currentItem?.id) return
    // The flag is set before the delay, so a second call during the 80 ms returns at the first
    // check.
    autoDone.value = true
    delay(80)
    // Any exception from the focus request is swallowed.
    runCatching { requester.requestFocus() }
}

private suspend fun CoroutineScope.archiveWorkerResult(worker: ListenableWorker, std_ALL_TIME: Headers.Builder, workSpec: WorkSpec): ListenableWorker.Result {
    // -256 means the work has not been stopped yet
    val canceled = AtomicInteger(-256)
    val innerFuture: ListenableFuture<ListenableWorker.Result> = worker.startWork()
    // The side job gets the shared counter and the inner future while the worker's own result is
    // awaited.
    val proxyTestJob = launch {
        startWorkSpec(std_ALL_TIME, workSpec, canceled, innerFuture)
    }
    try {
        // Propagate result
        return innerFuture.await()
    } catch (exception: CancellationException) {
        Logger.get().debug(
            TAG,
            "Delegated worker ${worker.javaClass} was cancelled", exception
        )

        val wasStopped = canceled.get() != -256
        // Only a cancelled future with a counter changed from the sentinel becomes a constraint
        // failure carrying the stored value; any other cancellation is rethrown unchanged.
        if (innerFuture.isCancelled && wasStopped) {
            throw ConstraintTrackingWorker.ConstraintUnsatisfiedException(canceled.get())
        }

        throw exception
    } catch (t: Throwable) {
        Logger.get().debug(
            TAG,
            "Delegated worker ${worker.javaClass} threw exception in startWork.", t
        )
        throw t
    } finally {
        // Runs on every exit, so the side job never outlives this call.
        proxyTestJob.cancel()
    }
}

private suspend fun archiveOpenItem(
    context: Context,
    openingEntry: BooleanArray,
    entry: Entry,
    item: Item,
    dayProgs: List<Item>,
    autoDone: MutableState<Boolean>
) {
    try {
        // Loads the extended metadata on the IO dispatcher before the start and end positions are
        // computed.
        val resolved = withContext(Dispatchers.IO) { MetaRepo.extended(item) }
        val (st, en) = WatchStore.target(context, resolved, entry)
        startFull(
            context,
            dayProgs,
            autoDone,
            resolved,
            st,
            en,
            entry.pos
        )
    } finally {
        // Clears the caller's one-element flag even when loading or starting throws.
        openingEntry[0] = false
    }
}

private suspend fun ProduceStateScope<List<SportData.Game>?>.archiveGuideDays(leagueIds: List<String>) {
    // Null tells the consumer that loading has restarted.
    value = null
    val selected = SportData.LEAGUES.filter { it.path in leagueIds }
    val found = ArrayList<SportData.Game>()
    // Days are loaded nearest first: today, tomorrow, yesterday and so on.
    for (dayOffset in listOf(0, 1, -1, 2, 3, -2, 4, 5, 6)) {
        val day = SportData.ymd(dayOffset, General.zone())
        val games = coroutineScope {
            loadDayGames(selected, day, dayOffset)
        }
        found.addAll(games.flatten())
        // Publishes after each day, and distinctBy keeps the first game seen for each key.
        value = found.filter { SportHubFavs.isFavGame(it) }.distinctBy { it.key }
    }
    value = found.filter { SportHubFavs.isFavGame(it) }.distinctBy { it.key }
}
