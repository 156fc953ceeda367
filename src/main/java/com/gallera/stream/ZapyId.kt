package com.gallera.stream

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.net.NetworkInterface
import java.security.SecureRandom

/**
 * The device id ("Tiviz-ID") that the panel, the reports and the cloud backup know this device by,
 * and the design scale helpers of the screens built on it.
 */
object ZapyId {
    private val lock = Any()

    /**
     * The device id: 12 hex digits, kept in zapy_device/id (a panel wipe writes it back). A new
     * one comes from the Ethernet or Wi-Fi MAC address, else from ANDROID_ID, else at random, so
     * a reinstalled app finds its cloud backup again.
     */
    @JvmStatic
    fun get(ctx: Context): String {
        val sp = ctx.applicationContext.getSharedPreferences("zapy_device", Context.MODE_PRIVATE)
        sp.getString("id", null)?.takeIf { it.isNotBlank() }?.let { return it }
        synchronized(lock) {
            sp.getString("id", null)?.takeIf { it.isNotBlank() }?.let { return it }
            val id = macId() ?: androidId(ctx) ?: randomId()
            sp.edit().putString("id", id).commit()
            return id
        }
    }

    // Android hides the Wi-Fi MAC from apps (02:00:00:00:00:00) on many devices; that one and an
    // empty address do not count.
    private fun macId(): String? = runCatching {
        listOf("eth0", "wlan0").firstNotNullOfOrNull { name ->
            NetworkInterface.getByName(name)?.hardwareAddress
                ?.takeIf { it.size == 6 && it.any { b -> b.toInt() != 0 } && !(it[0].toInt() == 2 && it.drop(1).all { b -> b.toInt() == 0 }) }
                ?.joinToString("") { "%02x".format(it) }
        }
    }.getOrNull()

    // 9774d56d682e549c is the id that many old devices share.
    @SuppressLint("HardwareIds")
    private fun androidId(ctx: Context): String? = runCatching {
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
    }.getOrNull()?.lowercase()?.takeIf { it.length >= 12 && it != "9774d56d682e549c" && it.all { c -> c in "0123456789abcdef" } }?.takeLast(12)

    private fun randomId(): String = ByteArray(6).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** Design units to dp: n × [Design.k]. */
    @JvmStatic
    fun zd(v: Number): Dp = (v.toFloat() * Design.`k$delegate`.floatValue).dp

    /** Design units to dp, the same scale as [zd]. */
    @JvmStatic
    fun scaleDp(v: Number): Dp = zd(v)

    /** Press feedback for a button: [Pulse.fire] shrinks it and springs back, [Pulse.scale] draws it. */
    @Composable
    @JvmStatic
    fun rememberPulse(): Pulse {
        val scope = rememberCoroutineScope()
        return remember(scope) { Pulse(Animatable(1f), scope) }
    }
}

// The same scale where callers write it without ZapyId.
fun zd(v: Number): Dp = ZapyId.zd(v)
fun ScaleDp(v: Number): Dp = ZapyId.scaleDp(v)
fun Number.scaleDp(): Dp = ZapyId.scaleDp(this)
