/*
 * Turns one callback argument into a setting change, chosen by the id byte fixed at construction,
 * and returns Unit. Ids 0 and 2 are the exceptions: they accept a DisposableEffectScope and return
 * a PlayerScreenOnDispose instead. Most branches cast the argument to Int or Boolean and pass it
 * to an AppSettings or General setter together with the current values of the other fields that
 * setter takes, so only one field changes.
 */
package com.gallera.stream

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectScope

class PlayerScreenLambda6(private val context: Context, private val id: Byte) : Function1<Any?, Any> {
    override fun invoke(arg: Any?): Any {
        // Ids from 0 to 28 have their own branch; any other id ends up in else and changes the
        // subtitle outline.
        when (id.toInt()) {
            // Returns here, so ids 0 and 2 never reach the Unit at the end; the cast only checks
            // the argument's type.
            0 -> { arg as DisposableEffectScope; return PlayerScreenOnDispose(context, 1) }
            // The argument is an index into STEP_OPTIONS, not a step length.
            1 -> AppSettings.setPlayer(context, AppSettings.skipIntro, AppSettings.showInfo, STEP_OPTIONS[arg as Int])
            2 -> { arg as DisposableEffectScope; return PlayerScreenOnDispose(context, 0) }
            3 -> { val item = arg as Item; ChannelHistory.remove(context, item.id) }
            // Only the first speech result is used. A missing intent, an empty list or a blank
            // string changes nothing; otherwise the text becomes the search query and is added to
            // the search history.
            4 -> { val spoken = (arg as ActivityResult).data?.getStringArrayListExtra("android.speech.extra.RESULTS")?.firstOrNull()?.takeIf { it.isNotBlank() }; if (spoken != null) { SearchState.query = spoken; AppSettings.addSearch(context, spoken) } }
            // Clamps to 0..3 before the in-memory value and the stored "quality" are set, so an
            // input of 5 is kept as 3.
            5 -> { PlaybackPrefs.quality = (arg as Int).coerceIn(0, 3); context.applicationContext.getSharedPreferences("gallera_playback", 0).edit().putInt("quality", PlaybackPrefs.quality).apply() }
            6 -> { PlaybackPrefs.autoFallback = arg as Boolean; context.applicationContext.getSharedPreferences("gallera_playback", 0).edit().putBoolean("fallback", arg).apply() }
            7 -> AppSettings.setLangs(context, Langs.AUDIO[arg as Int].first, AppSettings.subLang)
            8 -> AppSettings.setTrackExtra(context, Langs.AUDIO2[arg as Int].first, AppSettings.subMode, AppSettings.ccPref)
            9 -> AppSettings.setTrackExtra(context, AppSettings.audioLang2, arg as Int, AppSettings.ccPref)
            10 -> AppSettings.setLangs(context, AppSettings.audioLang, Langs.SUBS[arg as Int].first)
            11 -> AppSettings.setTrackExtra(context, AppSettings.audioLang2, AppSettings.subMode, arg as Boolean)
            12 -> AppSettings.setClock(context, arg as Boolean, AppSettings.clockPos, AppSettings.clockOpacity, AppSettings.clockSize)
            // Picking a clock position or size also switches the clock on, because true is passed
            // for the enabled flag.
            13 -> AppSettings.setClock(context, true, arg as Int, AppSettings.clockOpacity, AppSettings.clockSize)
            14 -> AppSettings.setClock(context, true, AppSettings.clockPos, AppSettings.clockOpacity, arg as Int)
            15 -> AppSettings.setClockBg(context, arg as Boolean, AppSettings.clockBgOpacity)
            // The new value is saved first, then reportSoon is called; the same order is used for
            // auto_fps below.
            16 -> { AppSettings.passthrough = arg as Boolean; AppSettings.prefs(context).edit().putBoolean("cb_passthrough", arg).apply(); ClientRemote.reportSoon(context) }
            17 -> { AppSettings.autoFps = arg as Boolean; AppSettings.prefs(context).edit().putBoolean("auto_fps", arg).apply(); ClientRemote.reportSoon(context) }
            // Clamps to a valid index into ASPECT_NAMES, so the stored "aspect" can always be
            // looked up there.
            18 -> { General.defaultAspect = (arg as Int).coerceIn(0, General.ASPECT_NAMES.lastIndex); context.getSharedPreferences("gallera_general", 0).edit().putInt("aspect", General.defaultAspect).apply() }
            19 -> AppSettings.setPlayerExtra(context, AppSettings.autoNext, AppSettings.hideSec, arg as Boolean, AppSettings.autoSkipIntro)
            20 -> AppSettings.setPlayer(context, AppSettings.skipIntro, arg as Boolean, AppSettings.seekStep)
            // Style 1 sets btnStyle 0 and style 0 sets btnStyle 1; an input of 2 clamps to 1. Only
            // list_style is saved, not btnStyle.
            21 -> { General.listStyle = (arg as Int).coerceIn(0, 1); General.btnStyle = if (General.listStyle == 1) 0 else 1; context.getSharedPreferences("gallera_general", 0).edit().putInt("list_style", General.listStyle).apply() }
            22 -> appearancePageSave(context, arg as Int)
            23 -> appearancePageSave(context, accent = arg as Int)
            24 -> General.setFont(context, arg as Int)
            25 -> General.setTextScale(context, arg as Int)
            26 -> audioPageSetSub(context, arg as Int)
            27 -> audioPageSetSub(context, color = arg as Int)
            28 -> audioPageSetSub(context, background = arg as Int)
            else -> audioPageSetSub(context, outline = arg as Int)
        }
        // Every branch except ids 0 and 2 falls through to here.
        return Unit
    }
}
