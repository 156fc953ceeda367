/*
 * A Function0 whose kind byte selects a zero-argument callback: some return HTTP clients with
 * different timeouts, the user agent or a vector path, while others toggle remote-control or
 * network-check state or reset UI flags and return Unit. Clients from Net.withTimeouts inherit
 * base's DNS and interceptors, whereas kind 3 and the default kind build standalone clients
 * without them.
 */
package com.gallera.stream

import androidx.compose.ui.graphics.vector.PathParser
import androidx.media3.common.C
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class NetLambda(private val kind: Byte) : Function0<Any?> { override fun invoke(): Any? { return when (kind.toInt()) {
        // Returns the cached user agent, which is computed on first access.
        0 -> Net.UA
        1 -> null
        2 -> null
        // Standalone client with a 6 s connect timeout, a 20 s read timeout and no automatic retry
        // on connection failure.
        3 -> OkHttpClient.Builder()
            .dns(TivizDns)
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        4 -> {
            NetCheck.loadInfo(true)
            Unit
        }
        5 -> {
            if (NetCheck.running) NetCheck.stop() else NetCheck.start()
            Unit
        }
        6 -> Net.withTimeouts(8, 10)
        7 -> Net.withTimeouts(10, 50)
        // Adds a 3 s call timeout that caps the whole call, whereas the connect and read limits
        // each apply to a single phase.
        8 -> Net.withTimeouts(3, 3).newBuilder()
            .callTimeout(3, TimeUnit.SECONDS)
            .build()
        9 -> {
            PanelUpdate.setBanner(false)
            Unit
        }
        10 -> {
            PanelUpdate.setBanner(false)
            Unit
        }
        11 -> Net.withTimeouts(8, 10)
        12 -> {
            
        }
        13 -> {
                // The path is parsed on every call, so each invocation returns a new Path.
                val pathNode = PathParser().parsePathString("M288-240q-100 0-170-70T48-480q0-100 70-170t170-70q72 0 131.5 39T508-576h308q39.6 0 67.8 28.2Q912-519.6 912-480q0 38-28 67t-68 29v48q0 39.6-28.2 67.8Q759.6-240 720-240q-39.6 0-67.8-28.2Q624-296.4 624-336v-48H508q-29 66-88.5 105T288-240Zm0-144q39.6 0 67.8-28.2Q384-440.4 384-480q0-39.6-28.2-67.8Q327.6-576 288-576q-39.6 0-67.8 28.2Q192-519.6 192-480q0 39.6 28.2 67.8Q248.4-384 288-384Z")
                return pathNode.toPath()
            }
        14 -> PlaylistStore.cancelled()
        15 -> {
            val p = RemoteHub.player
                if (p == null) {
                    // With no player, it reports an inactive state with an empty title and zero
                    // times.
                    return state(false, "", false, 0L, 0L, false)
                }
                val durRaw = p.duration
                // C.TIME_UNSET or a non-positive duration becomes 0; position and duration are
                // then sent in whole seconds, e.g. 125400 ms becomes 125.
                val durMs = (durRaw.takeIf { it != C.TIME_UNSET && it > 0L })?.let { it } ?: 0L
                state(
                    true,
                    RemoteHub.nowTitle,
                    p.playWhenReady,
                    (p.currentPosition / 1000),
                    (durMs / 1000),
                    RemoteHub.nowLive
                )
            }
        16 -> {
            val p = RemoteHub.player
                // Flips between play and pause and returns true; false means there is no player.
                if (p != null) { p.playWhenReady = !p.playWhenReady; return true }
                return false
            }
        17 -> {
            RemoteUi.show = false
                RemoteUi.manage = false
                Unit
            }
        18 -> {
            
        }
        19 -> {
            RemoteUi.show = false
            RemoteUi.manage = false
            Unit
            }
        20 -> {
            val h = RemoteHub.server
                // Errors from closing are swallowed, so the references are cleared and the flags
                // reset even if close throws.
                if (h != null) { runCatching { h.server?.close() }; h.server = null }
                RemoteHub.server = null; RemoteHub.active = false
                RemoteUi.show = false; RemoteUi.manage = false
                Unit
            }
        21 -> {
            RemoteUi.show = false
            RemoteUi.manage = false
            Unit
            }
        22 -> {
            RemoteUi.open(null, false, false)
            Unit
        }
        23 -> {
            SettingsNav.manageCats = false
            Unit
        }
        24 -> {
            ContentFocus.tab = 10
            Unit
        }
        25 -> {
            
        }
        26 -> {
            ContentFocus.tab = 10
            Unit
            }
        27 -> {
            
        }
        28 -> {
            
        }
        else -> OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .dns(EpgDb())
            .build()
    } } }
