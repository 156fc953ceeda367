/*
 * Builds Compose settings pages: the language filter's apply row, the player page and the live-TV
 * programme guide page. The language row works on a hidden-language set. Apply refuses to save
 * when every language would be hidden, and otherwise persists the set and copies it into
 * savedState. Discard restores the saved set. The live page reads guide status, backup coverage,
 * excluded channels and sync time from Xmltv, and writes back through its toggle, unban and reload
 * actions.
 */
package com.gallera.stream

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// Bottom of the language filter: warns when no language would stay visible and, while the
// selection is unsaved, offers apply/discard plus a count of the chosen languages.
@Composable
internal fun LanguageFilterSectionApplyRow(
	dirty: Boolean,
	noneVisible: MutableState<Boolean>,
	languages: List<Pair<String, *>>,
	hidden: MutableState<Set<String>>,
	context: Context,
	saved: Set<String>,
	savedState: MutableState<Set<String>>
) {
	if (noneVisible.value) {
		StreamUtils.Text("Mindestens eine Sprache muss sichtbar bleiben.", color = Color(DS.Danger.toULong()), fontSize = 15.sp)
	}
	if (dirty) {
		Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(u(12))) {
			val apply = remember(languages, hidden, context) {
				{
					// Example: with languages de, en, fr and hidden {de, en, fr}, no language
					// stays visible, so only the warning flag is raised and nothing is saved. With
					// hidden {en, fr}, the set is saved and becomes the new saved state.
					if (languages.none { it.first !in hidden.value }) {
						noneVisible.value = true
					} else {
						noneVisible.value = false
						saveHiddenLanguages(context, hidden.value)
						savedState.value = hidden.value
					}
				}
			}
			SetButton("\u00dcbernehmen und laden", icon = AIcon.Check, primary = true, onClick = apply)
			val discard = remember(hidden, saved) {
				{
					// Restores the last saved set and also clears any warning left by a refused
					// apply.
					hidden.value = saved
					noneVisible.value = false
				}
			}
			SetButton("Verwerfen", onClick = discard)
			// Languages not in the hidden set count as chosen.
			val chosen = languages.count { it.first !in hidden.value }
			UHint("$chosen von ${languages.size} Sprachen gew\u00e4hlt")
		}
	}
}

@Composable
internal fun PlayerPage(context: Context) {
	// Composes the player settings screen with LocalSettingsV2 set to true for everything inside
	// it.
	CompositionLocalProvider(LocalSettingsV2 provides true) { PlayerSettingsScreen(context) }
}

@Composable
internal fun LivePage(context: Context) {
	val channelCount = Xmltv.channelCount
	SectionTitle("Programme TV (EPG)")
	UInfoRow("Guide", Xmltv.status, false)
	Hint("EPG de secours : uniquement pour les cha\u00eenes sans programme dans l'EPG de la playlist (cha\u00eenes fran\u00e7aises).")
	// Per-source opt-out: each toggle shows how many of the playlist's channels the source covers.
	val backupNames = listOf(
		"EPG de secours 1 · EPG Share",
		"EPG de secours 2 · open-epg"
	)
	backupNames.forEachIndexed { i, name ->
		val ACT_ENABLED = remember {
			mutableStateOf(Xmltv.backupOn(context, i))
		}
		val counts = Xmltv.backupCounts
		// Falls back to 0 when the counts list has no entry for this source. On an empty list, the
		// range 0..-1 rejects every index.
		val covered = if (i >= counts.indices.first && i <= counts.indices.last) counts[i] else 0
		// A parse failure or a missing backup entry yields an empty host instead of throwing.
		val host = runCatching { Uri.parse(EpgMatch.BACKUPS[i]).host }.getOrNull().orEmpty()
		// Exactly 1 covered channel gets the singular label, and 2 or more get the plural. 0 also
		// takes the singular.
		val state = host + if (ACT_ENABLED.value) {
			" · $covered" + if (covered > 1) " chaînes associées" else " chaîne associée"
		} else " · désactivé"
		val onToggle = remember(context, i) {
			{ on: Boolean ->
				ACT_ENABLED.value = on
				Xmltv.setBackupOn(context, i, on)
			}
		}
		ToggleRow(name, state, ACT_ENABLED.value, onToggle)
	}
	// Channels excluded from the backup guides, with a way to allow them again.
	val excluded = Xmltv.bannedCount
	if (excluded > 0) {
		Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(u(12))) {
			UHint("$excluded chaîne(s) exclue(s) de l'EPG de secours (« EPG par défaut » dans « Assigner un EPG »)")
			val unban = remember(context) {
				{ Xmltv.clearBanned(context) }
			}
			SetButton("Réautoriser ces chaînes", onClick = unban)
		}
	}
	// Prefers the in-memory sync time. When that is not positive, the code reads "last" from the
	// zapy_epg_db preferences, defaulting to 0, which selects the "not yet saved" text.
	val last = run {
		val f = Xmltv.lastSync
		if (f > 0) f
		else context.applicationContext.getSharedPreferences("zapy_epg_db", 0).getLong("last", 0)
	}
	// The timestamp is divided by 1000 before dateTimeLabel formats it.
	val txt = if (last > 0) "Dernière mise à jour du guide : ${dateTimeLabel(last / 1000)} · ${channelCount} chaînes couvertes · actualisation automatique après 24 h" else "Guide pas encore enregistré · actualisation automatique après 24 h"
	StreamUtils.Text(txt, color = Muted, fontSize = 14.sp)
	Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(u(12))) {
		val reload = remember(context) {
			{ Xmltv.sync(context, force = true) }
		}
		// Only the label changes while Xmltv.syncing is true. The button stays clickable and keeps
		// the same reload action.
		SetButton(if (Xmltv.syncing) "Téléchargement en cours …" else "Recharger", onClick = reload)
	}
	Spacer(Modifier.height(4.dp))
	CatchupSection()
	ReminderSettingsSection(context)
	// The score overlay's dialog (sports, favourite teams, auto-hide, corner).
	val scoreOverlay = remember { mutableStateOf(false) }
	SetButton("Score-Overlay") { scoreOverlay.value = true }
	// Both the dialog's dismiss and the content's close callback reset the flag, which removes the
	// dialog. usePlatformDefaultWidth = false drops the platform's default dialog width.
	if (scoreOverlay.value) Dialog({ scoreOverlay.value = false }, DialogProperties(usePlatformDefaultWidth = false)) {
		SettingsHubLambda33(context) { scoreOverlay.value = false }()
	}
}
