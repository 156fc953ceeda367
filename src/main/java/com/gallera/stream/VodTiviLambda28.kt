/*
 * Bundles twenty unrelated actions into one zero-argument callback. The private primary
 * constructor stores a byte selector and four untyped slots. The public constructors only reorder
 * their arguments into those slots, so the slot each value lands in decides which casts in invoke
 * succeed. invoke casts the slots back to the types its branch expects, then mutates Compose
 * state, launches coroutines, moves WorkManager work to the foreground or edits favorites.
 * Branches 0 through 18 are explicit, and any other selector value runs the player-favorite
 * branch.
 */
package com.gallera.stream

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FloatToVector
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWrapper
import androidx.core.content.ContextCompat
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.WorkSpecDao_Impl
import androidx.work.impl.utils.WakeLocks
import androidx.work.impl.utils.WorkForegroundUpdater

import java.util.UUID

import kotlin.generationalId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okio.`Buffer$$ExternalSyntheticBUOutline0`

// Shared callback for several screens; [classId] selects which action runs with the captured values.
class VodTiviLambda28 private constructor(
  val classId: Byte,
  val f0: Any?,
  val f1: Any?,
  val f2: Any?,
  val f3: Any?
) : Function0<Any?> {

  /**
   * Fixes the selector to 6 and stores kind in slot 0, state1 in slot 1, state in slot 2 and
   * state2 in slot 3, so on invoke state receives kind, state1 is cleared and state2 becomes
   * empty.
   */
  constructor(kind: Kind, state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>) :
    this(6, kind, state1, state, state2)

  /**
   * Puts the string in slot 0 and the context in slot 1, the layout that branches 8, 18 and the
   * fallback branch read.
   */
  constructor(context: Context, arg2: Any?, arg3: Any?, arg0: String, classId: Byte) :
    this(classId, arg0, context, arg2, arg3)

  /**
   * arg3 and arg2 are declared in swapped positions but stored by name, so the third argument goes
   * to slot 3 and the MutableState to slot 2.
   */
  constructor(arg0: Any?, arg1: Any?, arg3: Any?, arg2: MutableState<*>, classId: Byte) :
    this(classId, arg0, arg1, arg2, arg3)

  /**
   * marker is never read and only gives this overload a distinct signature; the first two
   * arguments are stored swapped, into slots 1 and 0.
   */
  @Suppress("UNUSED_PARAMETER")
  constructor(arg1: Any?, arg0: Any?, arg2: Any?, arg3: MutableState<*>, classId: Byte, marker: Boolean) :
    this(classId, arg0, arg1, arg2, arg3)

  constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, classId: Byte) :
    this(classId, arg0, arg1, arg2, arg3)

  /**
   * Also told apart only by marker; the third argument goes to slot 0 and the first two shift to
   * slots 1 and 2.
   */
  @Suppress("UNUSED_PARAMETER")
  constructor(arg1: Any?, arg2: Any?, arg0: Any?, arg3: Any?, classId: Byte, marker: Boolean) :
    this(classId, arg0, arg1, arg2, arg3)

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(): Any? {
    // Each branch casts the slots to its own types, so pairing a constructor layout with the wrong
    // selector fails with ClassCastException when invoked.
    when (classId.toInt()) {
      0 -> {
        val key = f0 as String
        val scope = f1 as CoroutineScope
        val state = f2 as MutableState<Boolean>
        val requester = f3 as FocusRequester
        // Closes the panel and records it as closed under key in CatMemory.searchOpen, then
        // launches a coroutine that is given the requester.
        state.value = false
        CatMemory.searchOpen.put(key, false)
        scope.launch(block = VodSortPanelLambda(requester, null, 1))
        return Unit
      }

      1 -> {
        val initial = f0 as Float
        val state = f1 as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>
        val target = f2 as Float
        val spec = f3 as InfiniteRepeatableSpec<Float>
        // Boxed Float.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 differ.
        // The animation is rebuilt only when a bound changes, so calling this repeatedly with the
        // same values does not restart it.
        if (!initial.equals(state.initialValue) || !target.equals(state.targetValue)) {
          state.initialValue = initial
          state.targetValue = target
          state.animation = TargetBasedAnimation(spec, FloatToVector, initial, target, null)
          // Flags the owning transition to refresh its children, and resets isFinished and
          // startOnTheNextFrame so the rebuilt animation runs again from the next frame.
          state.`this$0`.`refreshChildNeeded$delegate`.value = true
          state.isFinished = false
          state.startOnTheNextFrame = true
        }

        return Unit
      }

      2 -> {
        (f0 as DialogWrapper).updateParameters(
          f1 as Function0<Unit>,
          f2 as DialogProperties,
          f3 as LayoutDirection
        )
        return Unit
      }

      3 -> {
        val updater = f0 as WorkForegroundUpdater
        val uuid = f1 as UUID
        val info = f2 as ForegroundInfo
        val context = f3 as Context
        val workSpecId = uuid.toString()
        // A missing WorkSpec, or one in a finished state, goes to the else branch with the
        // setForegroundAsync message instead of being moved.
        val workSpec = (updater.mWorkSpecDao as WorkSpecDao_Impl).getWorkSpec(workSpecId)
        if (workSpec != null && !`NetworkType$EnumUnboxingLocalUtility`._isFinished(workSpec.state)) {
          val processor: Processor = updater.mForegroundProcessor
          // The processor lock guards both work maps and the wake lock; a WorkSpec absent from the
          // enqueued map is not moved or started here.
          synchronized(processor.mLock) {
            Logger.LogcatLogger.get()
              .info(Processor.TAG, "Moving WorkSpec ($workSpecId) to the foreground")
            val wrapper: WorkerWrapper? = processor.mEnqueuedWorkMap.remove(workSpecId)
            if (wrapper != null) {
              // One wake lock is shared by all foreground work, and it is created and acquired
              // only when none is held.
              if (processor.mForegroundLock == null) {
                val lock = WakeLocks.newWakeLock(processor.mAppContext, "ProcessorForegroundLck")
                processor.mForegroundLock = lock
                lock.acquire()
              }
              processor.mForegroundWorkMap.put(workSpecId, wrapper)
              val startIntent = SystemForegroundDispatcher.createStartForegroundIntent(
                processor.mAppContext,
                generationalId(wrapper.workSpec),
                info
              )
              val appContext = processor.mAppContext
              // From API 26, a service that will call startForeground must be started with
              // startForegroundService; older releases use plain startService.
              if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.Api26Impl.startForegroundService(appContext, startIntent)
              } else {
                appContext.startService(startIntent)
              }
            }
          }
          // A second intent asks SystemForegroundService to post the notification from info,
          // tagged with the work's id and generation.
          val id = generationalId(workSpec)
          val intent = Intent(context, SystemForegroundService::class.java)
          intent.action = "ACTION_NOTIFY"
          intent.putExtra("KEY_NOTIFICATION_ID", info.mNotificationId)
          intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.mForegroundServiceType)
          intent.putExtra("KEY_NOTIFICATION", info.mNotification)
          intent.putExtra("KEY_WORKSPEC_ID", id.workSpecId)
          intent.putExtra("KEY_GENERATION", id.generation)
          context.startService(intent)
        } else {
          `Buffer$$ExternalSyntheticBUOutline0`.`m$2`(
            "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result."
          )
        }

        // Returns null rather than Unit, unlike the other branches.
        return null
      }

      4 -> {
        val browse = f0 as BrowseState
        val position = f1 as ParcelableSnapshotMutableIntState
        val revision = f3 as ParcelableSnapshotMutableIntState
        val loaded = f2 as MutableState<Boolean>
        // Resets the view to the current classifier version and the first item; incrementing
        // revision changes a state value even when everything else is unchanged.
        browse.ver = Classifier.version
        browse.focused = 0
        position.intValue = 0
        revision.intValue = revision.intValue + 1
        loaded.value = true
        return Unit
      }

      5 -> {
        val list = f0 as List<*>
        val onBack = f1 as Function0<*>
        val pending = f2 as MutableState<String?>
        val target = f3 as MutableState<Any?>
        // An open pending value is dismissed first and target is set back to list; only when
        // nothing is pending does onBack run.
        if (pending.value != null) {
          pending.value = null
          target.value = list
        } else {
          onBack.invoke()
        }

        return Unit
      }

      6 -> {
        val kind = f0 as Kind
        val kindState = f2 as MutableState<Any?>
        val selection = f1 as MutableState<Any?>
        val query = f3 as MutableState<String>
        kindState.value = kind
        selection.value = null
        query.value = ""
        return Unit
      }

      7 -> {
        val context = f0 as Context
        val item = f1 as Item
        val entry = f2 as Entry
        val callback = f3 as Function3<Any?, Any?, Any?, Any?>
        // WatchStore.target returns a pair whose second part is passed before its first, followed
        // by the entry's position.
        val target = WatchStore.target(context, item, entry)
        callback.invoke(target.second, target.first, entry.pos)
        return Unit
      }

      8 -> {
        val context = f1 as Context
        val item = f2 as Item
        val cand = f3 as EpgAssign.Cand
        val name = f0 as String
        val applicationContext = context.applicationContext
        // Launches the assignment on EpgAssign.bg with the application context, which outlives the
        // screen, then shows a short confirmation with the name.
        EpgAssign.bg.launch(block = AppUpdateDownload2(applicationContext, item, cand, null, 4))
        Toast.makeText(context, "EPG assign\u00e9 : $name.", Toast.LENGTH_SHORT).show()
        return Unit
      }

      9 -> {
        val cat = f1 as GuideCat
        val label = f0 as String
        val selectedKey = f2 as MutableState<Any?>
        val selectedLabel = f3 as MutableState<Any?>
        selectedKey.value = cat.key
        selectedLabel.value = label
        return Unit
      }

      10 -> {
        val list = f0 as List<Item>
        val context = f1 as Context
        val id = (f3 as Item).id
        val selected = f2 as MutableState<Item?>
        // Picks a neighbour before hiding. With ids [a,b,c] and c hidden, index 2 has no next
        // item, so b is chosen. An unknown id gives index -1, so the first item is chosen, and a
        // one-item list selects null.
        val index = list.indexOfFirst { it.id == id }
        val next = list.getOrNull(index + 1)
        selected.value = next ?: list.getOrNull(index - 1)
        LiveEdit.hiddenCh.add(id)
        LiveEdit.save(context)
        return Unit
      }

      11 -> {
        val thirdColumn = f0 as List<*>
        val fourthColumn = f1 as List<*>
        val column = f2 as ParcelableSnapshotMutableIntState
        val position = f3 as ParcelableSnapshotMutableIntState
        // Moves one column to the right. Columns 3 and 4 are entered only if their lists have
        // entries, and column 4 or any other value does nothing.
        when (column.intValue) {
          0 -> guideGoCol(column, position, 1)

          1 -> guideGoCol(column, position, 2)
          2 -> if (!thirdColumn.isEmpty()) {
            guideGoCol(column, position, 3)
          }

          3 -> if (!fourthColumn.isEmpty()) {
            guideGoCol(column, position, 4)
          }
        }

        return Unit
      }

      12 -> {
        val item = f0 as Item?
        val context = f1 as Context
        val dialogOpen = f2 as MutableState<Boolean>
        val request = f3 as State<PlayReq>
        // With channel lists present and an item given, the dialog opens; otherwise the favourite
        // toggles directly using the request's item id.
        if (!ChannelLists.lists.isEmpty() && item != null) {
          dialogOpen.value = true
        } else {
          Library.toggleFav(context, request.value.itemId)
        }

        return Unit
      }

      13 -> {
        val player = f0 as ExoPlayer
        val announce = f1 as Function1<String, Any?>
        val userPaused = f2 as MutableState<Boolean>
        val pauseInfo = f3 as MutableState<Any?>
        val impl = player as ExoPlayerImpl
        val playing = impl.isPlaying
        // A stopped player resumes by clearing the user-pause flag and setting playWhenReady; a
        // playing one goes through playerScreenUserPause with pauseInfo.
        if (!playing) {
          userPaused.value = false
          impl.playWhenReady = true
        } else {
          playerScreenUserPause(impl, pauseInfo, userPaused)
        }

        announce.invoke(if (!playing) "Pause" else "Wiedergabe fortsetzen")
        return Unit
      }

      14 -> {
        val scope = f1 as CoroutineScope
        val context = f0 as Context
        val area = f2 as General.Area
        val progress = f3 as ParcelableSnapshotMutableIntState
        // Runs MetaRepoGet2 in scope and hands it the progress state along with the context and
        // area.
        scope.launch(block = MetaRepoGet2(context, area, progress, null, 26))
        return Unit
      }

      15 -> {
        val context = f0 as Context
        val list = f1 as List<Any?>
        val report = f2 as MutableState<String?>
        val scroll = f3 as ParcelableSnapshotMutableIntState
        var text: String? = null
        // Works as a toggle. With no report shown, it builds text from the context and the list
        // joined by a middle dot, passed through maskHosts. With a report shown, text stays null,
        // so the report is cleared. Scroll resets in both cases.
        if (report.value == null) {
          scroll.intValue = 0
          text = maskHosts(
            Diag.reportText(
              context,
              list.joinToString(" \u00b7 ", transform = SourcesLambda1(21) as (Any?) -> CharSequence),
              0L
            )
          )
        } else {
          scroll.intValue = 0
        }

        report.value = text
        return Unit
      }

      16 -> {
        val scope = f1 as CoroutineScope
        val busy = f2 as MutableState<Boolean>
        val result = f0 as MutableState<Any?>
        val context = f3 as Context
        // busy blocks a second launch while one is running, and result is cleared before the
        // coroutine starts.
        if (!busy.value) {
          busy.value = true
          result.value = null
          scope.launch(block = AboutPageLambda(context, result, busy, null))
        }

        return Unit
      }

      17 -> {
        val pairs = f1 as List<Pair<*, *>>
        val current = f0 as String
        val selection = f2 as MutableState<Any?>
        val open = f3 as MutableState<Boolean>
        val names = pairs.map { it.first as String }
        // Keeps every first-element name except current, "?" and "multi", and toSet drops
        // duplicates. For example, ["A","B","B","?"] with current "A" gives {"B"}.
        val others = names.filter { it != current && it != "?" && it != "multi" }
        selection.value = others.toSet()
        open.value = false
        return Unit
      }

      18 -> {
        val context = f1 as Context
        val league = f2 as SportData.League
        val team = f3 as SportData.Team
        val label = f0 as String
        val name = team.name
        val short = team.short
        val id = team.id
        // The copy passed to SportFavs carries label as its fourth field, with null or false in
        // the other optional fields.
        val favTeam = SportData.Team(name, short, team.abbr, label, null, false, null, team.color, id)
        val teams = SportHubFavs.teams
        SportHubFavs.init(context)
        // Toggling first means has() below reports the new state, which the hub map then mirrors
        // under the normalised name.
        SportFavs.toggle(context, favTeam)
        val key = SportData.norm(name)
        if (SportFavs.has(favTeam)) {
          teams.put(key, SportHubFavs.TeamFav(key, name, short, label, league.path, id))
        } else {
          teams.remove(key)
        }
        SportHubFavs.save(context)
        return Unit
      }

      else -> {
        // Reached for any selector outside 0 to 18.
        val context = f1 as Context
        val league = f2 as SportData.League
        val playerId = f0 as String
        val detail = f3 as SportPlayer.Detail
        val name = detail.name
        val photo = detail.photo
        SportHubFavs.init(context)
        val players = SportHubFavs.players
        // Toggles by id: an existing entry is removed, otherwise one is added with the detail's
        // name and photo; save persists either result.
        val index = players.indexOfFirst { it.id == playerId }
        if (index >= 0) {
          players.removeAt(index)
        } else {
          players.add(SportHubFavs.PlayerFav(playerId, name, league.path, photo))
        }
        SportHubFavs.save(context)
        return Unit
      }
    }
  }
}
