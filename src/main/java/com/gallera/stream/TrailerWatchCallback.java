/*
 * Handles the string result of a page script for its TrailerActivity. "wait" starts a paused video
 * when the watch reason is 3 or 6. "error" records the current key as refused in shared
 * preferences, then moves to the next key or finishes when none remain. "ended" finishes, and
 * "playing" tunes the player once per trailer index.
 */
package com.gallera.stream;

import android.content.SharedPreferences;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;


import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class TrailerWatchCallback implements ValueCallback {
	public final TrailerActivity activity;
	public final TrailerWatch watch;
	public TrailerWatchCallback(TrailerActivity activity, TrailerWatch watch) { this.activity = activity; this.watch = watch; }
	@Override
	public final void onReceiveValue(Object value) {
		String state = (String) value;
		if (state != null) {
			// evaluateJavascript returns strings in JSON-quoted form, so the quotes are trimmed:
			// "\"wait\"" becomes "wait".
			state = StringsKt.trim(state, '"');
		} else {
			state = null;
		}
		if (state != null) {
			int hash = state.hashCode();
			ArrayList keys;
			// The switch matches on hashCode and then confirms with equals, so any other string
			// falls through to break.
			switch (hash) {
				case 3641717:
					if (state.equals("wait")) {
						int reason = this.watch.reason;
						if (reason == 3 || reason == 6) {
							WebView web = this.activity.web;
							if (web != null) {
								web.evaluateJavascript("(function(){var v=document.querySelector('video');if(v&&v.paused){v.play();}})()", null);
								return;
							}
						}
					}
					break;
				case 96784904:
					if (state.equals("error")) {
						keys = this.activity.keys;
						if (this.activity.gaveUp) {
							return;
						}
						// Remember the refused video, keeping the stored list bounded.
						String key = this.activity.key;
						SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("tiviz_trailers", 0);
						Set empty = EmptySet.INSTANCE;
						Set<String> stored = prefs.getStringSet("refused", empty);
						// The stored set is copied into a mutable set before the key is added, and
						// a missing set starts empty.
						Set refused = CollectionsKt.toMutableSet((Iterable) (stored != null ? stored : empty));
						refused.add(key);
						SharedPreferences savePrefs = this.activity.getApplicationContext().getSharedPreferences("tiviz_trailers", 0);
						savePrefs.edit()
								.putStringSet("refused",
										refused.size() > 500
										? CollectionsKt.toSet(CollectionsKt.takeLast(CollectionsKt.toList(refused), 400)) : refused)
								.apply();
						// Removes the entry at idx from both parallel lists. If idx then lies past
						// the end it wraps to 0: after removing index 2 of 3 keys, 2 remain and
						// idx becomes 0.
						keys.remove(this.activity.idx);
						this.activity.subs.remove(this.activity.idx);
						if (!keys.isEmpty()) {
							if (this.activity.idx >= keys.size()) {
								this.activity.idx = 0;
							}
							this.activity.key = (String) keys.get(this.activity.idx);
							// Reset so the next "playing" state tunes the new trailer.
							this.activity.tuned = -1;
							Diag.INSTANCE.event("BANDE-ANNONCE",
									"Lecture intégrée refusée par YouTube : vidéo suivante (" + keys.size() + " restante(s))", null);
							this.activity.watch.reason = 0;
							this.activity.load();
							return;
						}
						// Marks the list as exhausted so later "error" results return early.
						this.activity.gaveUp = true;
						Diag.INSTANCE.event("BANDE-ANNONCE",
								"Lecture intégrée refusée par YouTube pour toutes les vidéos trouvées", null);
						Toast.makeText(this.activity, "Bande-annonce indisponible", Toast.LENGTH_SHORT).show();
						this.activity.finish();
						return;
					}
					break;
				case 96651962:
					if (state.equals("ended")) {
						this.activity.finish();
					}
					break;
				case -493563858:
					// Runs tune() at once and again after 3 s, only the first time "playing"
					// appears for the current idx.
					if (state.equals("playing") && this.activity.tuned != this.activity.idx) {
						this.activity.tuned = this.activity.idx;
						this.activity.tune();
						this.activity.h.postDelayed(() -> this.activity.tune(), 3000L);

					}
					break;
			}
		}
	}
}
