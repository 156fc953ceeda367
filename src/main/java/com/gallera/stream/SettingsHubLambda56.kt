/*
 * A single callback type serves several settings controls, and arity picks which setting the
 * incoming value updates. Branches 0 to 4 take an Int and update General, and most of them also
 * write the gallera_general preferences. Branches 5 onward take a Boolean and update AppSettings,
 * passing in the current values of the fields they leave unchanged. Any arity above 7 falls into
 * the final branch.
 */
package com.gallera.stream

import android.content.Context
import kotlin.ranges.coerceIn

internal class SettingsHubLambda56(
    private val context: Context,
    private val arity: Byte,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // p1 must have the type each branch casts to; any other type throws ClassCastException
        // before anything is stored.
        when (arity.toInt()) {
            0 -> {
                val it = p1 as Int
                // Index 0 maps to an empty code and the others shift by one, so index 1 picks
                // CODES[0].
                val lang = if (it == 0) "" else I18nCore.CODES[it - 1]
                General.lang = lang
                context.getSharedPreferences("gallera_general", 0).edit().putString("lang", lang)
                    .apply()
                PlayerLocale.locale = StreamUtils.locale()
            }

            1 -> {
                val it = p1 as Int
                // Clamped to 0..2 before it is stored, so 5 saves 2 and a negative value saves 0.
                General.timeFmt = it.coerceIn(0, 2)
                context.getSharedPreferences(
                    "gallera_general",
                    0
                ).edit()
                    .putInt("time_fmt", General.timeFmt)
                    .apply()
            }

            2 -> {
                val it = p1 as Int
                // There is no range check, so an index outside ZONES throws before anything is
                // written.
                val tzId = SettingsLogic.ZONES[it].id
                General.tzId = tzId
                context.getSharedPreferences("gallera_general", 0).edit().putString("tz_id", tzId)
                    .apply()
            }

            3 -> {
                val it = p1 as Int
                // Branch 3 sets the hour and branch 4 the mode.
                General.setPlan(context, hour = it)
            }

            4 -> {
                val it = p1 as Int
                General.setPlan(context, it)
            }

            5 -> {
                val it = p1 as Boolean
                // Only the first player flag changes; showInfo and seekStep are passed through
                // from their current values.
                AppSettings.setPlayer(
                    context,
                    it,
                    AppSettings.showInfo,
                    AppSettings.seekStep
                )
            }

            6 -> {
                val it = p1 as Boolean
                val hideSec = AppSettings.hideSec
                val showEndTime = AppSettings.showEndTime
                // The new flag goes in the last position, while autoNext, hideSec and showEndTime
                // are carried over unchanged.
                AppSettings.setPlayerExtra(context, AppSettings.autoNext, hideSec, showEndTime, it)
            }

            7 -> {
                val it = p1 as Boolean
                AppSettings.autoSkipOutro = it
                AppSettings.prefs(
                    context
                ).edit()
                    .putBoolean("auto_outro", it)
                    .apply()
            }

            else -> {
                val it = p1 as Boolean
                val hideSec = AppSettings.hideSec
                val showEndTime = AppSettings.showEndTime
                val introOn = AppSettings.autoSkipIntro
                // Here the new flag replaces autoNext, the first argument, while the other three
                // current values are kept.
                AppSettings.setPlayerExtra(context, it, hideSec, showEndTime, introOn)
            }
        }
    }
}
