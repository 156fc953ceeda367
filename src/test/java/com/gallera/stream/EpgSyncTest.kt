package com.gallera.stream

import android.content.Context
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManagerInitializer
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import java.io.File
import java.time.LocalTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A loaded playlist queues "epg_sync"; its worker fills zapy_epg.db, now/next comes from the guide or
// get_short_epg, and a manual assignment gives a channel a backup guide.
@RunWith(RobolectricTestRunner::class)
class EpgSyncTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** The title that [file]'s daily schedule (TAB: channel, HH:MM, title) shows now in [zone]. */
    private fun onAir(file: String, ch: String, zone: String): String {
        val now = LocalTime.now(ZoneId.of(zone)).toString().take(5)
        val rows = File(file).readLines().map { it.split('\t') }.filter { it[0] == ch }
        return (rows.lastOrNull { it[1] <= now } ?: rows.last())[2]
    }

    /** Runs the queued unique work as WorkManager's processor does: its spec, its input, the factory. */
    private suspend fun runQueued(name: String): ListenableWorker.Result = withContext(Dispatchers.IO) {
        val wm = WorkManagerImpl.getInstance(ctx)
        val dao = wm.workDatabase.workSpecDao()
        // startEpgSync queues it from its own coroutine: wait for it (10 s at most).
        val id = (1..100).firstNotNullOfOrNull { dao.getWorkSpecIdAndStatesForName(name).singleOrNull() ?: run { Thread.sleep(100); null } }!!.id
        val spec = dao.getWorkSpec(id)!!
        val cfg = wm.configuration
        val params = WorkerParameters(UUID.fromString(spec.id), spec.input, emptyList(), WorkerParameters.RuntimeExtras(),
            0, 0, cfg.executor, cfg.workerCoroutineContext, wm.workTaskExecutor, cfg.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        cfg.workerFactory.createWorkerWithDefaultFallback(ctx, spec.workerClassName, params)!!.startWork().get(90, TimeUnit.SECONDS)
    }

    @Test
    fun playlistGuideSyncNowNextAndAssignment() = runBlocking {
        Servers.hosts
        AppInitializer.getInstance(ctx).initializeComponent(WorkManagerInitializer::class.java) // what androidx.startup does at process start
        val url = "${Servers.iptvBase}/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        assertTrue(PlaylistStore.load(ctx, url, true))
        assertEquals(ListenableWorker.Result.success(), runQueued("epg_sync"))

        val news = PlaylistStore.channels.first { it.tvgId == "gallera.news.de" }
        val rows = EpgDb.db(ctx).rawQuery("SELECT COUNT(*) FROM prog WHERE ch = 'gallera.news.de'", null).use { it.moveToFirst(); it.getInt(0) }
        assertTrue("rows $rows", rows > 10)
        // A later sync whose guide address fails keeps the stored guide.
        val spec = EpgSync.read(ctx)!!
        assertEquals(false, runSyncEpg(ctx, EpgSync.Spec(spec.urls.map { it.replace("demo123", "wrong") }, spec.live, spec.past)))
        val kept = EpgDb.db(ctx).rawQuery("SELECT COUNT(*) FROM prog WHERE ch = 'gallera.news.de'", null).use { it.moveToFirst(); it.getInt(0) }
        assertEquals(rows, kept)
        val expected = onAir("stubs/iptv/programmes.tsv", "gallera.news.de", "Europe/Berlin")
        assertEquals(expected, Epg.current(Epg.now(news))?.title)
        // Without a guide key match the channel asks the provider (get_short_epg): the same show.
        val noKey = news.copy(id = "x101", tvgId = "", title = "Gallera News Zwei")
        assertEquals(expected, Epg.current(Epg.now(noKey))?.title)

        // Manual assignment: the backup guide's "France 2" for a channel of that name.
        val fr2 = news.copy(id = "x2", tvgId = null, title = "FR: France 2")
        val cand = EpgAssign.candidates(ctx, fr2) {}.filterNotNull().first()
        EpgAssign.assign(ctx, fr2, cand)
        assertEquals("@a:~france2", Xmltv.keyFor(fr2))
        assertEquals(onAir("stubs/hosts/data/epg-schedule.tsv", "France2.fr", "Europe/Paris"), Epg.current(Epg.now(fr2))?.title)
    }
}
