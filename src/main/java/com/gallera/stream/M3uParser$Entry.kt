/*
 * Gathers many unrelated roles in one class whose four untyped fields, group, url, info and name,
 * hold whatever objects a role needs: emoji metadata indexing, back-navigation inputs and
 * handlers, DASH base-URL exclusion and weighted choice, per-component and fling animation math, a
 * ViewModel store, a Room insert, PGS subtitle decoding, pointer forwarding to a view, and token
 * timeouts. Each constructor fills the fields for one role, and each method casts them back to the
 * types it expects, so a method works only on an instance set up for its role. Calls share state
 * through those fields: cached output vectors, reused parse buffers, exclusion maps and the
 * dispatching flag.
 */
package com.gallera.stream

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.SystemClock
import android.util.Pair
import android.view.MotionEvent
import androidx.collection.internal.Lock
import androidx.compose.animation.AndroidFlingSpline
import androidx.compose.animation.FlingCalculator
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Animations
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.ui.node.NodeCoordinator
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.VIEW_MODEL_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.attachHandleIfNeeded
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.text.Cue
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.container.NalUnitUtil
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.pgs.PgsParser
import androidx.navigationevent.NavigationEvent
import androidx.navigationevent.NavigationEventHandler
import androidx.navigationevent.NavigationEventInput
import androidx.navigationevent.NavigationEventProcessor
import androidx.navigationevent.NavigationEventTransitionState
import androidx.navigationevent.OnBackInvokedDefaultInput
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.TransactionExecutor
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.work.Data
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao
import com.google.common.collect.ImmutableList
import com.google.common.collect.Maps
import com.google.common.collect.RegularImmutableList
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.Random
import java.util.zip.Inflater
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.Reflection
import kotlin.jvm.internal.TypeIntrinsics
import kotlin.reflect.KClass
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * The overrides read the shared fields through casts, so calling one on an instance built for
 * another role fails at the cast at run time, not at compile time.
 */
class `M3uParser$Entry` : VectorizedFiniteAnimationSpec<AnimationVector>, HttpDataSource.Factory, SubtitleParser,
    SystemIdInfoDao {
    /**
     * These four fields change meaning by role; group, for example, is the emoji trie root, a
     * handler set, a Timeline, a lock object, an OkHttpClient, a cached velocity vector,
     * CreationExtras, a CueBuilder or a map of sticky base-URL choices, depending on which code
     * set it.
     */
    var group: Any? = null
    var url: Any? = null
    var info: Any? = null
    var name: Any? = null

    /**
     * Indexes emoji metadata: info is a FlatBuffers table whose field at vtable offset 6 is a
     * vector of items. Its length is found by following the stored relative offset
     * (getInt(position) + position) to the vector start, whose first int is the length, and an
     * absent field (__offset returns 0) counts as 0 items.
     */
    constructor(url: Typeface, info: MetadataList) {
        this.url = url
        this.info = info
        group = MetadataRepo.Node(1024)
        val listOffset = info.__offset(6)
        val listLength = if (listOffset != 0) {
            val position = listOffset + info.bb_pos
            val vector = (info.bb as ByteBuffer).getInt(position) + position
            (info.bb as ByteBuffer).getInt(vector)
        } else {
            0
        }
        // Two chars per item leave room for a surrogate pair; for 3 items the array holds 6 chars
        // and item i starts at 2 * i.
        name = CharArray(listLength * 2)
        // The count is read again from field 6 of the same table, so it equals listLength.
        val itemsOffset = info.__offset(6)
        val itemCount = if (itemsOffset != 0) {
            val position = itemsOffset + info.bb_pos
            val vector = (info.bb as ByteBuffer).getInt(position) + position
            (info.bb as ByteBuffer).getInt(vector)
        } else {
            0
        }
        for (index in 0 until itemCount) {
            // Each rasterizer refers back to this repo and its item index; its metadataItem is the
            // per-item table whose fields 4 (id) and 16 (codepoint vector) are read below.
            val rasterizer = TypefaceEmojiRasterizer(this, index)
            val idItem = rasterizer.metadataItem
            val idOffset = idItem.__offset(4)
            // Writes the id as a code point into name at index * 2; a code point below 0x10000
            // fills only the first slot, a supplementary one fills both, and an invalid value
            // makes toChars throw IllegalArgumentException.
            Character.toChars(if (idOffset != 0) (idItem.bb as ByteBuffer).getInt(idOffset + idItem.bb_pos) else 0,
                name as CharArray, index * 2)
            val lengthItem = rasterizer.metadataItem
            val lengthOffset = lengthItem.__offset(16)
            val codepointsLength = if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.bb_pos
                val vector = (lengthItem.bb as ByteBuffer).getInt(position) + position
                (lengthItem.bb as ByteBuffer).getInt(vector)
            } else {
                0
            }
            // A zero or missing codepoint vector would give an empty trie path, so construction
            // stops with IllegalArgumentException.
            if (codepointsLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val root = group as MetadataRepo.Node
            val endItem = rasterizer.metadataItem
            val endOffset = endItem.__offset(16)
            val endLength = if (endOffset != 0) {
                val position = endOffset + endItem.bb_pos
                val vector = (endItem.bb as ByteBuffer).getInt(position) + position
                (endItem.bb as ByteBuffer).getInt(vector)
            } else {
                0
            }
            // Adds the rasterizer to the trie under its codepoints from index 0 to the last index;
            // a two-codepoint sequence uses 0..1.
            root.put(rasterizer, 0, endLength - 1)
        }
    }

    companion object {
        /**
         * Registers a handler once: a handler already in the set is ignored, one already bound to
         * a dispatcher throws, and otherwise it goes first in the processor's default handlers, is
         * bound to this dispatcher, and the enabled handlers are recomputed.
         */
        @JvmStatic
        fun `addHandler$default`(dispatcher: `M3uParser$Entry`, handler: NavigationEventHandler) {
            if ((dispatcher.group as LinkedHashSet<Any>).add(handler)) {
                val processor = dispatcher.name as NavigationEventProcessor
                if (handler.dispatcher == null) {
                    processor.defaultHandlers.addFirst(handler)
                    handler.dispatcher = dispatcher
                    processor.refreshEnabledHandlers()
                    return
                }
                throw IllegalArgumentException("Handler '$handler' is already registered with a dispatcher")
            }
        }

        /**
         * Keys are gathered first and removed in a second pass because removing from the map while
         * iterating its entry set would throw ConcurrentModificationException. An entry expires
         * when its end time is at or before nowMs, so with nowMs 5000 a value of 5000 is dropped
         * and 5001 stays.
         */
        @JvmStatic
        fun removeExpiredExclusions(nowMs: Long, map: HashMap<Any?, Long>) {
            val expired = ArrayList<Any?>()
            for (entry in map.entries) {
                if (entry.value <= nowMs) {
                    expired.add(entry.key)
                }
            }
            for (i in 0 until expired.size) {
                map.remove(expired[i])
            }
        }
    }

    /**
     * Only priorities 0 and 1 are accepted; an input already in the url set is not passed to the
     * processor again.
     */
    fun addInput(input: OnBackInvokedDefaultInput, priority: Int) {
        if (priority != 1 && priority != 0) {
            throw IllegalArgumentException("Unsupported priority value: $priority")
        }
        if ((url as LinkedHashSet<Any>).add(input)) {
            (name as NavigationEventProcessor).addInput(this, input, priority)
        }
    }

    /**
     * Both maps hold end times on the elapsedRealtime clock, keyed by service location and by
     * priority; expired entries are pruned first so only current exclusions filter. A BaseUrl is
     * kept only if neither its location nor its priority is excluded, and input order is
     * preserved.
     */
    fun applyExclusions(list: List<BaseUrl>): ArrayList<BaseUrl> {
        val nowMs = SystemClock.elapsedRealtime()
        val excludedLocations = info as HashMap<Any?, Long>
        removeExpiredExclusions(nowMs, excludedLocations)
        val excludedPriorities = name as HashMap<Any?, Long>
        removeExpiredExclusions(nowMs, excludedPriorities)
        val result = ArrayList<BaseUrl>()
        for (i in 0 until list.size) {
            val baseUrl = list[i]
            if (!excludedLocations.containsKey(baseUrl.serviceLocation)
                && !excludedPriorities.containsKey(baseUrl.priority)) {
                result.add(baseUrl)
            }
        }
        return result
    }

    /**
     * Rejects a period id whose uid is not in the timeline; an empty timeline or a null period id
     * skips the check, which is the state the Format constructor leaves.
     */
    fun build(): AudioSink.AudioSinkConfig {
        if (!(group as Timeline).isEmpty) {
            val periodId = url as MediaSource.MediaPeriodId?
            if (periodId != null) {
                if ((group as Timeline).getIndexOfPeriod(periodId.periodUid) == -1) {
                    throw IllegalArgumentException()
                }
            }
        }
        // The builder passes itself, so the config takes its values from these fields.
        return AudioSink.AudioSinkConfig(this)
    }

    /**
     * Removes the timeout registered by track; the map changes under the group lock but the
     * Handler call happens outside it, and an unknown or already cancelled token does nothing.
     */
    fun cancel(token: StartStopToken) {
        val runnable = synchronized(group!!) {
            (url as LinkedHashMap<StartStopToken, Runnable>).remove(token)
        }
        if (runnable != null) {
            ((info as ConnectionPool).delegate as Handler).removeCallbacks(runnable)
        }
    }

    /**
     * Builds a new OkHttp source on every call from the shared client in group, with info and name
     * as its second and third arguments, and attaches the listener in url when one is set.
     */
    override fun createDataSource(): DataSource {
        val source: BaseDataSource = OkHttpDataSource(group as OkHttpClient, info as String?, name as SimpleSQLiteQuery?)
        val listener = url as TransferListener?
        if (listener != null) {
            source.addTransferListener(listener)
        }
        return source
    }

    /**
     * Starts a back gesture only when none is in progress (direction 0); while one is in progress
     * the call does nothing. The enabled handler for direction -1 is recorded with the input, but
     * the handler is notified and the transition state moved to InProgress only when an event is
     * given.
     */
    fun `dispatchOnStarted$navigationevent`(inProgressInput: NavigationEventInput, event: NavigationEvent?) {
        val processor = name as NavigationEventProcessor
        if (processor.inProgressDirection == 0) {
            val handler = processor.resolveEnabledHandler(-1)
            processor.inProgressHandler = handler
            processor.inProgressDirection = -1
            processor.inProgressInput = inProgressInput
            if (event != null) {
                handler?.onBackStarted(event)
                processor._transitionState.updateState(null, NavigationEventTransitionState.InProgress(event))
            }
        }
    }

    /**
     * Forwards a Compose pointer event to the interop filter as a MotionEvent. If any change is
     * already consumed, dispatching is stopped and nothing else happens. On ACTION_DOWN the
     * filter's return value decides whether the gesture counts as Dispatching; later events are
     * forwarded and their result ignored. While dispatching, changes are consumed when consume is
     * true, and movement consumption is suppressed unless the filter disallows intercept.
     */
    fun dispatchToView(event: PointerEvent, consume: Boolean) {
        val filter = url as PointerInteropFilter
        val changes = event.changes
        for (i in 0 until changes.size) {
            if ((changes[i] as PointerInputChange).isConsumed) {
                stopDispatching(event)
                return
            }
        }
        val coordinates = info as NodeCoordinator?
        if (coordinates != null) {
            // The node's root offset places the MotionEvent in root coordinates; without
            // coordinates the method ends in IllegalStateException.
            PointerId.toMotionEventScope_ubNVwUQ(event, coordinates.localToRoot_MK_Hz9U(0L), { motionEvent: MotionEvent ->
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    name = if (filter.onTouchEvent(motionEvent)) PointerInteropFilter.DispatchToViewState.Dispatching
                    else PointerInteropFilter.DispatchToViewState.NotDispatching
                } else {
                    filter.onTouchEvent(motionEvent)
                }
            }, false)
            if (name == PointerInteropFilter.DispatchToViewState.Dispatching) {
                if (consume) {
                    for (i in 0 until changes.size) {
                        (changes[i] as PointerInputChange).consume()
                    }
                }
                val internalPointerEvent = event.internalPointerEvent
                if (internalPointerEvent != null) {
                    internalPointerEvent.suppressMovementConsumption = !filter.disallowIntercept
                }
            }
            return
        }
        throw IllegalStateException("layoutCoordinates not set")
    }

    fun executeOnTaskThread(runnable: Runnable) {
        (info as TransactionExecutor).execute(runnable)
    }

    override fun getCueReplacementBehavior(): Int {
        return 2
    }

    override fun getDurationNanos(initialValue: AnimationVector, targetValue: AnimationVector,
        initialVelocity: AnimationVector): Long {
        // The overall duration is the longest per-component duration; for components lasting 200
        // ms and 350 ms the 350 ms value is returned, and a zero-size vector gives 0.
        var maxDuration = 0L
        for (index in 0 until initialValue.`getSize$animation_core`()) {
            maxDuration = Math.max(maxDuration,
                (info as Animations).get(index).getDurationNanos(initialValue.`get$animation_core`(index),
                    targetValue.`get$animation_core`(index), initialVelocity.`get$animation_core`(index)))
        }
        return maxDuration
    }

    override fun getEndVelocity(initialValue: AnimationVector, targetValue: AnimationVector,
        initialVelocity: AnimationVector): AnimationVector {
        // The result vector is created once from initialVelocity and cached in url, so each call
        // overwrites the vector returned by the previous one; a caller that keeps a result must
        // copy it.
        var endVelocity = url as AnimationVector?
        if (endVelocity == null) {
            endVelocity = initialVelocity.`newVector$animation_core`()
            url = endVelocity
        }
        val size = endVelocity.`getSize$animation_core`()
        for (index in 0 until size) {
            (url as AnimationVector).`set$animation_core`((info as Animations).get(index)
                .getEndVelocity(initialValue.`get$animation_core`(index), targetValue.`get$animation_core`(index),
                    initialVelocity.`get$animation_core`(index)), index)
        }
        return url as AnimationVector
    }

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimationVector, targetValue: AnimationVector,
        initialVelocity: AnimationVector): AnimationVector {
        // Same caching as getEndVelocity but in name, created from initialValue; each component is
        // computed by its own spec from Animations.get(index).
        var value = name as AnimationVector?
        if (value == null) {
            value = initialValue.`newVector$animation_core`()
            name = value
        }
        val size = value.`getSize$animation_core`()
        for (index in 0 until size) {
            (name as AnimationVector).`set$animation_core`((info as Animations).get(index)
                .getValueFromNanos(playTimeNanos, initialValue.`get$animation_core`(index),
                    targetValue.`get$animation_core`(index), initialVelocity.`get$animation_core`(index)), index)
        }
        return name as AnimationVector
    }

    /**
     * Fling-decay velocity per component, where info is a DrawResult whose block is the
     * FlingCalculator. Play time in milliseconds divided by the fling duration gives progress (1
     * when the duration is not positive), and the spline's velocity coefficient is scaled by
     * distance / duration and by 1000 for units per second, with the sign of the start velocity.
     * For a 300 ms fling at 150 ms the progress is 0.5.
     */
    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector,
        initialVelocity: AnimationVector): AnimationVector {
        var velocity = group as AnimationVector?
        if (velocity == null) {
            velocity = initialValue.`newVector$animation_core`()
            group = velocity
        }
        val size = velocity.`getSize$animation_core`()
        for (index in 0 until size) {
            val fling = info as DrawResult
            val startVelocity = initialVelocity.`get$animation_core`(index)
            val playTimeMillis = playTimeNanos / 1000000L
            val flingInfo = (fling.block as FlingCalculator).flingInfo(startVelocity)
            val duration = flingInfo.duration
            val velocityCoefficient = AndroidFlingSpline.flingPosition(
                if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f).velocityCoefficient
            (group as AnimationVector).`set$animation_core`(Math.signum(flingInfo.initialVelocity) * velocityCoefficient
                    * flingInfo.distance / duration * 1000.0f, index)
        }
        return group as AnimationVector
    }

    /**
     * Returns the model stored under key, creating one when it is missing or of another class; the
     * whole lookup runs under the Lock in url so two callers cannot create two models for one key.
     * Function classes are matched by arity and primitive classes through their boxed type.
     */
    fun `getViewModel$lifecycle_viewmodel_release`(modelClass: ClassReference, key: String): ViewModel {
        var model: ViewModel?
        synchronized(url as Lock) {
            model = (info as Data.Builder).values.get(key) as ViewModel?
            val jClass = modelClass.jClass
            val arity = ClassReference.FUNCTION_CLASSES[jClass] as Int?
            val isInstance = if (arity != null) {
                TypeIntrinsics.isFunctionOfArity(arity, model)
            } else {
                (if (jClass.isPrimitive) Reflection.getOrCreateKotlinClass(jClass).javaObjectType else jClass)
                    .isInstance(model)
            }
            // An existing model of the right class gets its saved-state handle attached when the
            // factory is a SavedStateViewModelFactory with a lifecycle.
            if (isInstance) {
                val factory = name as ViewModelProvider.Factory
                if (factory is SavedStateViewModelFactory) {
                    val lifecycle = factory.lifecycle
                    if (lifecycle != null) {
                        attachHandleIfNeeded(model!!, factory.savedStateRegistry!!, lifecycle)
                    }
                }
            } else {
                // The factory receives a new MutableCreationExtras built from group with the key
                // added under VIEW_MODEL_KEY.
                val extras = MutableCreationExtras(group as CreationExtras)
                extras.extras.put(VIEW_MODEL_KEY, key)
                val factory = name as ViewModelProvider.Factory
                // A factory lacking the newer create overloads throws AbstractMethodError, so the
                // call falls back from the KClass form to the Class-with-extras form and then to
                // the plain Class form.
                model = try {
                    factory.create(modelClass as KClass<ViewModel>, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.create(modelClass.jClass as Class<ViewModel>, extras)
                    } catch (e1: AbstractMethodError) {
                        factory.create(modelClass.jClass as Class<ViewModel>)
                    }
                }
                // The new model replaces any model of another class under the same key, and the
                // replaced one is cleared.
                val previous = (info as Data.Builder).values.put(key, model) as ViewModel?
                previous?.`clear$lifecycle_viewmodel_release`()
            }
        }
        return model!!
    }

    /**
     * Runs the insert in a Room transaction: it must not be called inside a suspending
     * transaction, and endTransaction in finally commits only when setTransactionSuccessful was
     * reached, so an insert that throws is rolled back.
     */
    fun insertSystemIdInfo(systemIdInfo: SystemIdInfo) {
        val database: RoomDatabase = info as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (name as EntityInsertionAdapter<SystemIdInfo>).insert(systemIdInfo)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Decodes one PGS segment stream into bitmap cues. The window data[offset, offset + length) is
     * loaded into the reused buffer, inflated when needed, and read as sections of a one-byte type
     * and two-byte length. Palette, bitmap and position sections fill the CueBuilder, and each
     * type 128 section turns the gathered state into at most one cue and resets it; all cues go
     * out in one CuesWithTiming.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, outputOptions: SubtitleParser.OutputOptions,
        output: Consumer<CuesWithTiming>) {
        val cueBuilder = group as PgsParser.CueBuilder
        val colors = cueBuilder.colors
        val bitmapData = cueBuilder.bitmapData
        val inflated = name as ParsableByteArray
        val buffer = info as ParsableByteArray
        // reset puts the limit at offset + length so reading stops at the window end, and
        // setPosition skips the bytes before the window.
        buffer.reset(offset + length, data)
        buffer.setPosition(offset)
        // The Inflater is created once and kept in url for later calls.
        var inflater = url as Inflater?
        if (inflater == null) {
            inflater = Inflater()
            url = inflater
        }
        // zlib-compressed payloads start with 0x78
        if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 120 && Util.inflate(buffer, inflated, inflater)) {
            // After inflation the buffer reads the decompressed bytes held in name; if inflate
            // fails the original bytes are parsed as they are.
            buffer.reset(inflated.limit, inflated.data)
        }
        // State from a previous call is cleared so one cue cannot mix sections from two calls.
        cueBuilder.planeWidth = 0
        cueBuilder.planeHeight = 0
        cueBuilder.bitmapX = 0
        cueBuilder.bitmapY = 0
        cueBuilder.bitmapWidth = 0
        cueBuilder.bitmapHeight = 0
        bitmapData.reset(0)
        cueBuilder.colorsSet = false
        val cues = ArrayList<Cue>()
        // Fewer than 3 bytes cannot hold a section header, so the loop ends.
        while (buffer.bytesLeft() >= 3) {
            val limit = buffer.limit
            val sectionType = buffer.readUnsignedByte()
            val sectionLength = buffer.readUnsignedShort()
            val nextSectionPosition = buffer.position + sectionLength
            val cue: Cue?
            if (nextSectionPosition > limit) {
                // A section claiming more bytes than remain moves the position to the limit, which
                // ends the loop without a cue.
                buffer.setPosition(limit)
                cue = null
            } else {
                if (sectionType != 128) {
                    when (sectionType) {
                        // Palette section: two header bytes then 5-byte entries, so the length
                        // must be 2 more than a multiple of 5; length 12 gives 12 / 5 = 2 entries.
                        // Earlier colors are zeroed first, so ids not listed stay 0.
                        20 -> run palette@{
                            if (sectionLength % 5 != 2) return@palette
                            buffer.skipBytes(2)
                            Arrays.fill(colors, 0)
                            val entryCount = sectionLength / 5
                            for (i in 0 until entryCount) {
                                val id = buffer.readUnsignedByte()
                                val y = buffer.readUnsignedByte()
                                val cr = buffer.readUnsignedByte()
                                val cb = buffer.readUnsignedByte()
                                val alpha = buffer.readUnsignedByte()
                                val yValue = y.toDouble()
                                val crValue = (cr - 128).toDouble()
                                val cbValue = (cb - 128).toDouble()
                                // Converts Y and Cr, Cb centred on 128 to red, green and blue,
                                // each clamped to 0..255, with alpha in the top byte; Y 128 with
                                // Cr and Cb at 128 gives 128 in all three channels.
                                val argb = (alpha shl 24) or
                                        (Util.constrainValue((1.402 * crValue + yValue).toInt(), 0, 255) shl 16) or
                                        (Util.constrainValue((yValue - 0.34414 * cbValue - crValue * 0.71414).toInt(),
                                            0, 255) shl 8)
                                colors[id] = Util.constrainValue((cbValue * 1.772 + yValue).toInt(), 0, 255) or argb
                            }
                            cueBuilder.colorsSet = true
                        }
                        // Bitmap section: after 3 skipped bytes, a flag byte with bit 0x80 marks
                        // the first fragment, which carries a 24-bit total length plus width and
                        // height. The total includes those 4 size bytes, so 1004 gives a 1000-byte
                        // RLE buffer. Each fragment copies as many bytes as both the section and
                        // the buffer's free space allow, so fragments accumulate until position
                        // reaches the limit.
                        21 -> run bitmap@{
                            if (sectionLength < 4) return@bitmap
                            buffer.skipBytes(3)
                            val isBaseSection = (0x80 and buffer.readUnsignedByte()) != 0
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) return@bitmap
                                var totalLength = buffer.readUnsignedInt24()
                                if (totalLength < 4) return@bitmap
                                cueBuilder.bitmapWidth = buffer.readUnsignedShort()
                                cueBuilder.bitmapHeight = buffer.readUnsignedShort()
                                totalLength -= 4
                                bitmapData.reset(totalLength)
                                // 11 is the 4 bytes read above plus 3 length bytes and 4 size
                                // bytes.
                                remaining = sectionLength - 11
                            }
                            val position = bitmapData.position
                            val dataLimit = bitmapData.limit
                            if (position < dataLimit && remaining > 0) {
                                val count = Math.min(remaining, dataLimit - position)
                                buffer.readBytes(bitmapData.data, position, count)
                                bitmapData.setPosition(position + count)
                            }
                        }
                        // Reads plane width and height, skips 11 bytes, then reads the bitmap's x
                        // and y on that plane; shorter sections are ignored.
                        22 -> if (sectionLength >= 19) {
                            cueBuilder.planeWidth = buffer.readUnsignedShort()
                            cueBuilder.planeHeight = buffer.readUnsignedShort()
                            buffer.skipBytes(11)
                            cueBuilder.bitmapX = buffer.readUnsignedShort()
                            cueBuilder.bitmapY = buffer.readUnsignedShort()
                        }
                        else -> {}
                    }
                    cue = null
                } else {
                    // A cue is built only when plane size, bitmap size, palette and a fully
                    // received RLE buffer are all present; otherwise the section yields nothing.
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0
                        && cueBuilder.bitmapHeight != 0 && bitmapData.limit != 0
                        && bitmapData.position == bitmapData.limit && cueBuilder.colorsSet) {
                        bitmapData.setPosition(0)
                        val pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight
                        val argbBitmapData = IntArray(pixelCount)
                        var pixel = 0
                        // RLE decode: a nonzero byte is one pixel of that palette color. A zero is
                        // followed by a switch byte: 0 marks a line end and adds no pixels, bit
                        // 0x40 takes a 14-bit run length with one more byte instead of the low 6
                        // bits, and bit 0x80 reads an explicit color byte instead of color 0. The
                        // bytes 00 83 07 give 3 pixels of color 7.
                        while (pixel < pixelCount) {
                            val colorIndex = bitmapData.readUnsignedByte()
                            val next: Int
                            if (colorIndex != 0) {
                                next = pixel + 1
                                argbBitmapData[pixel] = colors[colorIndex]
                            } else {
                                val switchBits = bitmapData.readUnsignedByte()
                                if (switchBits == 0) {
                                    continue
                                }
                                val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3f
                                else ((switchBits and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                val color = if ((switchBits and 0x80) == 0) colors[0]
                                else colors[bitmapData.readUnsignedByte()]
                                next = runLength + pixel
                                Arrays.fill(argbBitmapData, pixel, next, color)
                            }
                            pixel = next
                        }
                        val bitmap = Bitmap.createBitmap(argbBitmapData, cueBuilder.bitmapWidth,
                            cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val bitmapX = cueBuilder.bitmapX.toFloat()
                        val planeWidth = cueBuilder.planeWidth.toFloat()
                        val bitmapY = cueBuilder.bitmapY.toFloat()
                        val planeHeight = cueBuilder.planeHeight.toFloat()
                        val width = cueBuilder.bitmapWidth / planeWidth
                        val height = cueBuilder.bitmapHeight / planeHeight
                        // Position and size are fractions of the plane: a 960-wide bitmap at x 480
                        // on a 1920-wide plane gives position 0.25 and width 0.5.
                        cue = Cue(null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0,
                            Int.MIN_VALUE, -3.4028235E38f, width, height, false, -16777216, Int.MIN_VALUE, 0.0f, 0)
                    } else {
                        cue = null
                    }
                    // The gathered state is reset after every type 128 section, whether or not a
                    // cue was made.
                    cueBuilder.planeWidth = 0
                    cueBuilder.planeHeight = 0
                    cueBuilder.bitmapX = 0
                    cueBuilder.bitmapY = 0
                    cueBuilder.bitmapWidth = 0
                    cueBuilder.bitmapHeight = 0
                    bitmapData.reset(0)
                    cueBuilder.colorsSet = false
                }
                // Jumping to the section end skips bytes a branch did not read, including whole
                // sections that failed their length checks.
                buffer.setPosition(nextSectionPosition)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        output.accept(CuesWithTiming(-9223372036854775807L, -9223372036854775807L, cues))
    }

    /**
     * Picks a base URL among the non-excluded ones with the lowest priority value. Fewer than 2
     * candidates return the first or null, and a single lowest-priority candidate is returned
     * directly. Otherwise the (serviceLocation, weight) pairs of that group key a cache in group,
     * so the same set of options keeps the same pick across calls.
     */
    fun selectBaseUrl(list: List<BaseUrl>): BaseUrl? {
        val selections = group as HashMap<Any, BaseUrl>
        val candidates = applyExclusions(list)
        if (candidates.size < 2) {
            return Maps.getFirst(candidates, null) as BaseUrl?
        }
        // The sort is stable and ascending, so equal priorities keep input order, which also fixes
        // the order of pairs in the cache key.
        Collections.sort(candidates, Comparator<BaseUrl> { a, b -> a.priority.compareTo(b.priority) })
        val key = ArrayList<Pair<String, Int>>()
        val lowestPriority = candidates[0].priority
        var i = 0
        while (i < candidates.size) {
            val baseUrl = candidates[i]
            if (lowestPriority == baseUrl.priority) {
                key.add(Pair(baseUrl.serviceLocation, baseUrl.weight))
                i++
                continue
            }
            if (key.size == 1) {
                return candidates[0]
            }
            break
        }
        val cached = selections[key]
        if (cached == null) {
            val samePriority = candidates.subList(0, key.size)
            var totalWeight = 0
            for (j in 0 until samePriority.size) {
                totalWeight += samePriority[j].weight
            }
            // Weighted random pick: with weights 1 and 3, nextInt(4) yields 0..3; 0 selects the
            // first URL and 1, 2 or 3 the second, so the second wins three times in four.
            val randomWeight = (url as Random).nextInt(totalWeight)
            var cumulativeWeight = 0
            var selected: BaseUrl? = null
            var index = 0
            while (index < samePriority.size) {
                val candidate = samePriority[index]
                cumulativeWeight += candidate.weight
                if (randomWeight < cumulativeWeight) {
                    selected = candidate
                    break
                }
                index++
            }
            // If the cumulative walk finds nothing, the group's last candidate is used.
            if (selected == null) {
                selected = Maps.getLast(samePriority) as BaseUrl
            }
            selections[key] = selected
            return selected
        }
        return cached
    }

    /**
     * While dispatching, the event is converted once more with the final argument true, unlike the
     * forwarding call in dispatchToView; the state becomes NotDispatching in every case.
     */
    fun stopDispatching(event: PointerEvent) {
        if (name == PointerInteropFilter.DispatchToViewState.Dispatching) {
            val coordinates = info as NodeCoordinator?
            if (coordinates == null) {
                throw IllegalStateException("layoutCoordinates not set")
            }
            val rootOffset = coordinates.localToRoot_MK_Hz9U(0L)
            val filter = url as PointerInteropFilter
            PointerId.toMotionEventScope_ubNVwUQ(event, rootOffset,
                { motionEvent: MotionEvent -> filter.onTouchEvent(motionEvent) }, true)
        }
        name = PointerInteropFilter.DispatchToViewState.NotDispatching
    }

    /**
     * Posts a timeout that calls cancel after 5,400,000 ms (90 minutes) and so removes the token's
     * entry; the map update shares the group lock with cancel.
     */
    fun track(token: StartStopToken) {
        val timeout = Runnable { cancel(token) }
        synchronized(group!!) {
            (url as LinkedHashMap<StartStopToken, Runnable>).put(token, timeout)
        }
        ((info as ConnectionPool).delegate as Handler).postDelayed(timeout, 5400000L)
    }

    /**
     * Like the two-argument addInput but passes priority -1 without the priority check.
     */
    fun addInput(input: NavigationEventInput) {
        if ((url as LinkedHashSet<Any>).add(input)) {
            (name as NavigationEventProcessor).addInput(this, input, -1)
        }
    }

    /**
     * Same caching as getEndVelocity but in group, created from initialVelocity; the
     * three-argument fling overload also caches in group, so both write to one vector.
     */
    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector,
        targetValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        var velocity = group as AnimationVector?
        if (velocity == null) {
            velocity = initialVelocity.`newVector$animation_core`()
            group = velocity
        }
        val size = velocity.`getSize$animation_core`()
        for (index in 0 until size) {
            (group as AnimationVector).`set$animation_core`((info as Animations).get(index)
                .getVelocityFromNanos(playTimeNanos, initialValue.`get$animation_core`(index),
                    targetValue.`get$animation_core`(index), initialVelocity.`get$animation_core`(index)), index)
        }
        return group as AnimationVector
    }

    /**
     * ViewModel store role: info is the key-to-model store, name the factory and group the default
     * extras; url becomes the Lock that getViewModel synchronizes on.
     */
    constructor(info: Data.Builder, name: ViewModelProvider.Factory, group: CreationExtras) {
        this.info = info
        this.name = name
        this.group = group
        url = Lock(27.toByte())
    }

    /**
     * Kind 15 sets up the subtitle parser's input and inflate buffers and its CueBuilder; any
     * other value sets up base-URL selection with a Random, the sticky-choice map and the two
     * exclusion maps.
     */
    constructor(kind: Byte) {
        when (kind.toInt()) {
            15 -> {
                info = ParsableByteArray()
                name = ParsableByteArray()
                group = PgsParser.CueBuilder()
            }
            else -> {
                val random = Random()
                group = HashMap<Any, BaseUrl>()
                url = random
                info = HashMap<Any?, Long>()
                name = HashMap<Any?, Long>()
            }
        }
    }

    constructor(info: Any?) {
        this.info = info
    }

    /**
     * Starts with an empty timeline and no period id, so build passes its check until those are
     * set.
     */
    constructor(info: Format) {
        this.info = info
        name = null
        group = Timeline.EMPTY
        url = null
    }

    constructor(info: String?, name: String?, group: String, url: String?) {
        this.info = info
        this.name = name
        this.group = group
        this.url = url
    }

    /**
     * A null list becomes an empty ImmutableList; otherwise the list is turned into one.
     */
    constructor(list: RegularImmutableList<Any>?, name: NalUnitUtil.H265RepFormatsAndIndices,
        group: NalUnitUtil.H265RepFormatsAndIndices, url: NalUnitUtil.H265RepFormatsAndIndices) {
        info = if (list != null) ImmutableList.copyOf(list) else ImmutableList.of<Any>()
        this.name = name
        this.group = group
        this.url = url
    }

    /**
     * Wraps the spec in a DrawResult and stores it in info through the one-argument constructor.
     */
    constructor(spec: FloatAnimationSpec) : this(DrawResult(spec, 5.toByte()))

    /**
     * Leaves all four fields null.
     */
    constructor()
}
