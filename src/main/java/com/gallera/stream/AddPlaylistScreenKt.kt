/*
 * Holds process-wide shared state in static fields of one holder type: a float that starts
 * negative, a nullable JSON object, a volatile flag, a pair of throughput counters, a 2000-slot
 * string cache with a monitor object, lookup tables for QR error correction and display rates, and
 * a set of prebuilt composable lambda singletons. Every member is a @JvmField on the companion, so
 * it compiles to a static field on Afr that Kotlin and Java callers read and write directly, with
 * no accessors. The suppression lets this file construct ComposableLambdaImpl, which the Compose
 * runtime declares internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package com.gallera.stream

import androidx.compose.runtime.internal.ComposableLambdaImpl
import org.json.JSONObject

/**
 * Abstract and with no members of its own, so it is never instantiated; it exists only to host the
 * companion's static fields.
 */
abstract class Afr {
    /**
     * All fields below are initialized together, in declaration order, when the companion is first
     * loaded, so each lambda holder exists before belowAnchor and CACHE are set.
     */
    companion object {
        /**
         * Starts at -1.0f, below every entry in RATES, so a negative value can never be mistaken
         * for a listed rate.
         */
        @JvmField
        var applied = -1.0f

        /**
         * Null until something assigns it, so readers must check for null before use.
         */
        @JvmField
        var current: JSONObject? = null

        /**
         * Volatile makes a write from one thread visible to reads on other threads without
         * synchronizing on lock, but a read followed by a write on it is still not atomic.
         */
        @Volatile
        @JvmField
        var keepOnce = false

        /**
         * Starts at 0 together with mbpsSum. Neither field is volatile, so without lock, threads
         * may see stale values. Dividing mbpsSum by this count while it is still 0 gives 0.0 / 0,
         * which is NaN.
         */
        @JvmField
        var mbpsN = 0

        @JvmField
        var mbpsSum = 0.0

        /**
         * Each holder is built once and reused by every caller. The integer is the key Compose
         * uses for the lambda's group, false turns off change tracking, and the third argument is
         * the body that runs when the lambda is invoked.
         */
        @JvmField
        val liveNowContent5 = ComposableLambdaImpl(-512330984, false, LiveNowComposableLambdas(5))

        @JvmField
        val liveNowContent6 = ComposableLambdaImpl(-1421269654, false, LiveNowComposableLambdas(6))

        @JvmField
        val playerScreenContent2 = ComposableLambdaImpl(1424550216, false, PlayerScreenComposableLambdas(2))

        @JvmField
        val playerScreenContent3 = ComposableLambdaImpl(251993786, false, PlayerScreenComposableLambdas(3))

        @JvmField
        val liveNowContent7 = ComposableLambdaImpl(262515662, false, LiveNowComposableLambdas(7))

        /**
         * The EpgLambdas holders use indices 23 to 27 and are interleaved with the live-now
         * holders.
         */
        @JvmField
        val epgContent23 = ComposableLambdaImpl(-1320510650, false, EpgLambdas(23))

        @JvmField
        val liveNowContent8 = ComposableLambdaImpl(1155409926, false, LiveNowComposableLambdas(8))

        @JvmField
        val liveNowContent9 = ComposableLambdaImpl(-1069221443, false, LiveNowComposableLambdas(9))

        @JvmField
        val liveNowContent10 = ComposableLambdaImpl(-603557754, false, LiveNowComposableLambdas(10))

        @JvmField
        val liveNowContent11 = ComposableLambdaImpl(-1894209563, false, LiveNowComposableLambdas(11))

        @JvmField
        val liveNowContent12 = ComposableLambdaImpl(1110105924, false, LiveNowComposableLambdas(12))

        @JvmField
        val liveNowContent13 = ComposableLambdaImpl(-460024546, false, LiveNowComposableLambdas(13))

        @JvmField
        val liveNowContent14 = ComposableLambdaImpl(-1873173945, false, LiveNowComposableLambdas(14))

        @JvmField
        val liveNowContent15 = ComposableLambdaImpl(1131141542, false, LiveNowComposableLambdas(15))

        @JvmField
        val liveNowContent0 = ComposableLambdaImpl(2050639592, false, LiveNowComposableLambdas(0))

        @JvmField
        val liveNowContent16 = ComposableLambdaImpl(1819419658, false, LiveNowComposableLambdas(16))

        @JvmField
        val liveNowContent17 = ComposableLambdaImpl(-1388884634, false, LiveNowComposableLambdas(17))

        @JvmField
        val epgContent24 = ComposableLambdaImpl(-1616439972, false, EpgLambdas(24))

        @JvmField
        val epgContent25 = ComposableLambdaImpl(776558767, false, EpgLambdas(25))

        @JvmField
        val liveNowContent18 = ComposableLambdaImpl(1510564539, false, LiveNowComposableLambdas(18))

        @JvmField
        val epgContent26 = ComposableLambdaImpl(-2132977842, false, EpgLambdas(26))

        @JvmField
        val liveNowContent19 = ComposableLambdaImpl(-248309267, false, LiveNowComposableLambdas(19))

        @JvmField
        val liveNowContent20 = ComposableLambdaImpl(-209919132, false, LiveNowComposableLambdas(20))

        @JvmField
        val liveNowContent21 = ComposableLambdaImpl(1237132095, false, LiveNowComposableLambdas(21))

        @JvmField
        val liveNowContent23 = ComposableLambdaImpl(737471094, false, LiveNowComposableLambdas(23))

        @JvmField
        val liveNowContent24 = ComposableLambdaImpl(-215703663, false, LiveNowComposableLambdas(24))

        @JvmField
        val liveNowContent25 = ComposableLambdaImpl(1960562741, false, LiveNowComposableLambdas(25))

        @JvmField
        val liveNowContent26 = ComposableLambdaImpl(1824164382, false, LiveNowComposableLambdas(26))

        @JvmField
        val epgContent27 = ComposableLambdaImpl(1788815527, false, EpgLambdas(27))

        @JvmField
        val liveNowContent27 = ComposableLambdaImpl(-267174432, false, LiveNowComposableLambdas(27))

        @JvmField
        val liveNowContent28 = ComposableLambdaImpl(-362623787, false, LiveNowComposableLambdas(28))

        @JvmField
        val liveNowContent29 = ComposableLambdaImpl(1188612940, false, LiveNowComposableLambdas(29))

        /**
         * These holders wrap LiveNowLambdas rather than LiveNowComposableLambdas, with their own
         * index range from 1 to 20.
         */
        @JvmField
        val liveNowKtContent1 = ComposableLambdaImpl(414125008, false, LiveNowLambdas(1))

        @JvmField
        val liveNowKtContent2 = ComposableLambdaImpl(235010234, false, LiveNowLambdas(2))

        @JvmField
        val liveNowKtContent3 = ComposableLambdaImpl(800338354, false, LiveNowLambdas(3))

        @JvmField
        val liveNowKtContent4 = ComposableLambdaImpl(-480418675, false, LiveNowLambdas(4))

        @JvmField
        val liveNowKtContent5 = ComposableLambdaImpl(1678945782, false, LiveNowLambdas(5))

        @JvmField
        val liveNowKtContent6 = ComposableLambdaImpl(-761950380, false, LiveNowLambdas(6))

        @JvmField
        val liveNowKtContent7 = ComposableLambdaImpl(1305148273, false, LiveNowLambdas(7))

        @JvmField
        val liveNowKtContent8 = ComposableLambdaImpl(-336504181, false, LiveNowLambdas(8))

        @JvmField
        val liveNowKtContent9 = ComposableLambdaImpl(-303331532, false, LiveNowLambdas(9))

        @JvmField
        val liveNowKtContent10 = ComposableLambdaImpl(-1784511028, false, LiveNowLambdas(10))

        @JvmField
        val liveNowKtContent11 = ComposableLambdaImpl(-1365721461, false, LiveNowLambdas(11))

        @JvmField
        val liveNowKtContent12 = ComposableLambdaImpl(-449114975, false, LiveNowLambdas(12))

        @JvmField
        val liveNowKtContent13 = ComposableLambdaImpl(-489609159, false, LiveNowLambdas(13))

        @JvmField
        val liveNowKtContent14 = ComposableLambdaImpl(-703642091, false, LiveNowLambdas(14))

        @JvmField
        val liveNowKtContent15 = ComposableLambdaImpl(1764433986, false, LiveNowLambdas(15))

        @JvmField
        val liveNowKtContent16 = ComposableLambdaImpl(-434264708, false, LiveNowLambdas(16))

        @JvmField
        val liveNowKtContent17 = ComposableLambdaImpl(-1454566925, false, LiveNowLambdas(17))

        @JvmField
        val liveNowKtContent18 = ComposableLambdaImpl(315880903, false, LiveNowLambdas(18))

        @JvmField
        val liveNowKtContent19 = ComposableLambdaImpl(-838056756, false, LiveNowLambdas(19))

        @JvmField
        val liveNowKtContent20 = ComposableLambdaImpl(-855053451, false, LiveNowLambdas(20))

        /**
         * Refers to EpgDb directly, so reading this field and naming EpgDb reach the same object.
         */
        @JvmField
        val belowAnchor = EpgDb

        /**
         * Fixed at 2000 slots that are all null at start. An index outside 0..1999 throws
         * ArrayIndexOutOfBoundsException, and readers must allow for any slot still being null.
         */
        @JvmField
        val CACHE = arrayOfNulls<String>(2000)

        /**
         * Carries no data and serves only as a monitor for synchronized blocks. Because it is a
         * val, every caller locks on the same object.
         */
        @JvmField
        val lock = Any()

        // QR code error-correction codewords per block, indexed by version
        @JvmField
        val ECC_PER_BLOCK = intArrayOf(0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30)

        // QR code error-correction block count, indexed by version
        @JvmField
        val BLOCKS = intArrayOf(0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5)

        // Display frame rates in frames per second
        @JvmField
        val RATES = floatArrayOf(23.976f, 24.0f, 25.0f, 29.97f, 30.0f, 48.0f, 50.0f, 59.94f, 60.0f, 100.0f, 120.0f)
    }
}
