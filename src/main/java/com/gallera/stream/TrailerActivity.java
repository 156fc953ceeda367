/*
 * Plays a list of YouTube trailer keys full-screen in an embedded WebView and maps remote keys to
 * playback actions through injected JavaScript. onCreate filters the incoming keys and builds the
 * WebView. If no valid key remains it finishes at once, and if the WebView cannot be created it
 * hands the first key to an external app. load() points the WebView at the embed URL for
 * keys[idx], while js() and tune() run scripts against the page's video element and player.
 * TrailerWatchCallback reads and changes the same fields (keys, subs, idx, key, tuned, gaveUp) to
 * skip refused videos and to tune playback once it starts.
 */
package com.gallera.stream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TrailerActivity extends Activity {
	public String key = "";
	/**
	 * Parallel to subs: index i of each list describes the same trailer, so any removal or reorder
	 * must hit both lists at the same index.
	 */
	public final ArrayList keys = new ArrayList();
	/**
	 * A true flag turns on French captions in load() and stops tune() from switching captions off.
	 */
	public final ArrayList subs = new ArrayList();
	/**
	 * Position of the current trailer in keys; key mirrors keys.get(idx) whenever idx changes.
	 */
	public int idx = 0;
	public String title = "";
	/**
	 * TrailerMemory entry for this title; when null, choosing another trailer does not reorder any
	 * remembered list.
	 */
	public String memKey;
	/**
	 * Index that tune() last ran for. -1 means not yet tuned, and it is reset on every trailer
	 * change so the next "playing" state tunes again.
	 */
	public int tuned = -1;
	/**
	 * Main-thread handler used for the watch and the delayed tune(); onDestroy clears everything
	 * posted to it.
	 */
	public final Handler h = new Handler(Looper.getMainLooper());
	public WebView web;
	/**
	 * Set once every key has been refused, so later "error" results are ignored.
	 */
	public boolean gaveUp;
	/**
	 * Runnable first posted two seconds after the initial load; trailer switches reset its reason
	 * field to 0.
	 */
	public final TrailerWatch watch = new TrailerWatch(this);

	@Override
	public final void onCreate(Bundle b) {
		String[] arr;
		boolean[] sarr;
		int ii;
	  String t;
	  super.onCreate(b);
	  // Missing extras become empty arrays, so the filter loop and the subs lookup need no null
	  // checks.
	  arr = this.getIntent().getStringArrayExtra("keys");
	  if (arr == null) {
	  	arr = new String[]{};
	  }
	  String[] candidates = arr;
	  sarr = this.getIntent().getBooleanArrayExtra("subs");
	  if (sarr == null) {
	  	sarr = new boolean[]{};
	  }
	  int i = 0;
	  ii = 0;
	  // pos equals the candidate's original index, so a rejected key does not shift later subs
	  // flags. With keys ["abcdef1", "x", "ghijkl2"] and subs [false, true, true], "x" is dropped
	  // and ghijkl2 still takes subs[2] = true.
	  for (int n = candidates.length; i < n; i += 1) {
	  	String candidate = candidates[i];
	  	int pos = ii++;
	  	// Only 6 to 20 letters, digits, underscores or hyphens pass; the key is later placed
	  	// directly into the embed URL.
	  	if (Pattern.compile("[A-Za-z0-9_-]{6,20}").matcher(candidate).matches()) {
	  		this.keys.add(candidate);
	  		 ArrayList subsList = this.subs;
	  		 Boolean subFr;
	  		// A subs array shorter than the keys array gives false for the missing flags.
	  		if (pos >= 0 && pos < sarr.length) {
	  			subFr = sarr[pos];
	  		} else {
	  			subFr = null;
	  		}
	  		subsList.add(subFr != null ? subFr.booleanValue() : false);
	  	}
	  }
	  this.memKey = this.getIntent().getStringExtra("mem");
	  // With no valid key, the activity goes straight to the finish() at the end.
	  String firstKey = (String) CollectionsKt.firstOrNull(this.keys);
	  if (firstKey != null) {
	  	this.key = firstKey;
	  	t = this.getIntent().getStringExtra("title");
	  	if (t == null) {
	  		t = "";
	  	}
	  	this.title = t;
	  	// 128 is FLAG_KEEP_SCREEN_ON, so the screen stays awake during playback.
	  	this.getWindow().addFlags(128);
	  	// Creating the WebView can fail; then the trailer opens in an external app.
	  	WebView created;
	  	try {
	  		created = new WebView(this);
	  	} catch (Throwable e) {
	  		created = null;
	  	}
	  	if (created != null) {
	  		final WebView web = created;
	  		this.web = web;
	  		web.setBackgroundColor(-16777216);
	  		final WebSettings settings = web.getSettings();
	  		// JavaScript and DOM storage are needed by the embedded player and by the scripts that
	  		// js() and tune() inject, and autoplay must not wait for a user gesture.
	  		settings.setJavaScriptEnabled(true);
	  		settings.setDomStorageEnabled(true);
	  		settings.setMediaPlaybackRequiresUserGesture(false);
	  		web.setWebChromeClient(new WebChromeClient());
	  		web.setWebViewClient(new WebViewClient() {
	  			// Only YouTube and Google hosts may load inside the WebView; anything else is blocked.
	  			@Override
	  			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
	  				String urlHost = request.getUrl().getHost();
	  				String host;
	  				if (urlHost == null) {
	  					host = "";
	  				} else {
	  					host = urlHost;
	  				}
	  				// Returning true cancels the navigation; a URL with no host maps to "" and is
	  				// therefore blocked.
	  				return !StringsKt.endsWith(host, "youtube.com", false)
						&& !StringsKt.endsWith(host, "youtube-nocookie.com", false)
						&& !StringsKt.endsWith(host, "google.com", false)
						&& !StringsKt.endsWith(host, "gstatic.com", false);
	  			}

	  			@Override
	  			public void onPageFinished(WebView view, String url) {
	  				final WebView w = TrailerActivity.this.web;
	  				if (w != null) {
	  					// Starts the first video element if it is still paused when the page
	  					// finishes loading.
	  					w.evaluateJavascript("(function(){var v=document.querySelector('video');if(v&&v.paused){v.play();}})()", null);
	  				}
	  			}
	  		});
	  		// Both dimensions are MATCH_PARENT, so the WebView fills the window.
	  		this.setContentView(web, new ViewGroup.LayoutParams(-1, -1));
	  		web.setFocusable(true);
	  		web.requestFocus(View.FOCUS_DOWN);
	  		this.load();
	  		String hint = "OK : pause · ◀ ▶ : 10 s · ☰ : autre bande-annonce · Retour : fermer";
	  		Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
	  		// First check runs two seconds after the initial load.
	  		this.h.postDelayed(this.watch, 2000L);
	  		return;
	  	}
	  	// Without a WebView, the trailer goes to an external app as a watch URL for the first key,
	  	// and the activity finishes whether or not an app was found.
	  	t = this.key;
	  	final String title = this.title;
	  	String dest;
	  	if (t != null) {
	  		dest = "https://www.youtube.com/watch?v=" + t;
	  	} else {
	  		try {
	  			dest = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(title + " Trailer", "UTF-8");
	  		} catch (UnsupportedEncodingException e) {
	  			throw sneakyThrow(e);
	  		}
	  	}
	  	try {
	  		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
	  		this.startActivity(intent.addFlags(268697600));
	  	} catch (Exception e) {
	  		Toast.makeText(
	  				this,
					J.tr("Keine App zum Öffnen des Trailers gefunden"),
					Toast.LENGTH_LONG
				).show();
	  	}
	  	this.finish();
	  	return;
	  }
	  this.finish();
	}

	/**
	 * Forwards resume to the WebView so the page continues playing; web is null if creation failed
	 * or after onDestroy.
	 */
	@Override
	public void onResume() {
	  super.onResume();
	  if (this.web != null) {
	  	final WebView view = this.web;
	  	view.onResume();
	  }
	}

	/**
	 * Pauses the WebView together with the activity.
	 */
	@Override
	public void onPause() {
	  super.onPause();
	  if (this.web != null) {
	  	final WebView view = this.web;
	  	view.onPause();
	  }
	}

	@Override
	public void onDestroy() {
	  // Cleared first so no pending watch or delayed tune() runs against a destroyed WebView.
	  this.h.removeCallbacksAndMessages(null);
	  final WebView web = this.web;
	  if (web != null) {
	  	final ViewParent parent = web.getParent();
	  	Object parentGroup;
	  	if (parent instanceof ViewGroup) {
	  		parentGroup = parent;
	  	} else {
	  		parentGroup = null;
	  	}
	  	ViewGroup group = (ViewGroup) parentGroup;
	  	if (group != null) {
	  		// The WebView is detached from its parent before stopLoading() and destroy().
	  		group.removeView(web);
	  	}
	  	web.stopLoading();
	  	web.destroy();
	  }
	  // Nulling web makes any later load(), js() or tune() call do nothing.
	  this.web = null;
	  super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Action 0 is ACTION_DOWN. Handled keys act on the down event, and the else branch
		// swallows their up events so the default handling never sees them.
		if (event.getAction() == 0) {
			switch (keyCode) {
				// The Menu key acts on the first press only (repeat 0) and cycles to the next key
				// with wraparound: idx 2 of 3 keys becomes 0.
				case 82:
					if (event.getRepeatCount() == 0) {
						ArrayList keys = this.keys;
						if (keys.size() < 2) {
							Toast.makeText(this, "Pas d'autre bande-annonce", Toast.LENGTH_SHORT).show();
							return true;
						}
						this.idx = (this.idx + 1) % keys.size();
						this.key = (String) keys.get(this.idx);
						 // Forces tune() to run again once the new trailer reports "playing".
						 this.tuned = -1;
						String memKey = this.memKey;
						if (memKey != null) {
							String nextKey = this.key;
							Trailer.Found found = TrailerMemory.get(this, memKey);
							if (found != null) {
								ArrayList foundKeys = found.keys;
								 Integer pos = foundKeys.indexOf(nextKey);
								// A position of 0 is already at the front and -1 means not
								// remembered; in both cases nothing is reordered.
								if (pos <= 0) {
									pos = null;
								}
								// Move the chosen trailer to the front of the remembered list.
								if (pos != null) {
									int from = pos;
									 ArrayList reorderedKeys = new ArrayList(foundKeys);
									ArrayList foundSubs = found.subs;
									ArrayList reorderedSubs = new ArrayList(foundSubs);
									 // Moves key and flag together. Choosing c from [a, b, c]
									 // stores [c, a, b].
									 reorderedKeys.add(0, reorderedKeys.remove(from));
									reorderedSubs.add(0, reorderedSubs.remove(from));
									// substringAfter returns the note unchanged when the prefix is
									// missing and strips the prefix when present, so repeated
									// choices never stack it.
									TrailerMemory.put(this, memKey, new Trailer.Found(reorderedKeys, reorderedSubs, "choisie à la main · " + StringsKt.substringAfter(found.note,  "choisie à la main · ", found.note)));
								}
							}
						}
						Diag.INSTANCE.event("BANDE-ANNONCE", "Autre bande-annonce choisie (" + (this.idx + 1) + "/" + keys.size() + ")", null);
						 Toast.makeText(this, "Bande-annonce " + (this.idx + 1) + "/" + keys.size(), Toast.LENGTH_SHORT).show();
						this.watch.reason = 0;
						this.load();
					}
					return true;
				// Fast-forward and D-pad right both seek 10 s ahead; rewind and D-pad left seek
				// back, clamped at 0.
				case 90:
					this.js("v.currentTime=v.currentTime+10;");
					return true;
				case 89:
					this.js("v.currentTime=Math.max(0,v.currentTime-10);");
					return true;
				// Back closes the player.
				case 4:
					this.finish();
					return true;
				case 22:
					this.js("v.currentTime=v.currentTime+10;");
					return true;
				case 21:
					this.js("v.currentTime=Math.max(0,v.currentTime-10);");
					return true;
				// D-pad center, Enter and media play/pause all toggle playback.
				case 23:
				case 66:
				case 85:
					this.js("v.paused?v.play():v.pause();");
					return true;
			}
			// Any other key goes to the default dispatch.
			return super.dispatchKeyEvent(event);
		} else {
			switch (keyCode) {
				case 4:
				case 21:
				case 22:
				case 23:
				case 66:
				case 82:
				case 85:
				case 89:
				case 90:
					return true;
			}
			return super.dispatchKeyEvent(event);
		}
	}

	public final void load() {
		final ArrayList subs = this.subs;
		final Boolean subFr = (Boolean) CollectionsKt.getOrNull(subs, this.idx);
		final boolean sub = subFr != null ? subFr.booleanValue() : false;
		// With subs[idx] = true, the query ends in "&vq=hd1080&cc_load_policy=1&cc_lang_pref=fr";
		// otherwise it ends in "&cc_load_policy=0".
		final String params = "autoplay=1&controls=1&rel=0&playsinline=1&fs=0&iv_load_policy=3&hl=fr&vq=hd1080"
				+ (sub ? "&cc_load_policy=1&cc_lang_pref=fr" : "&cc_load_policy=0");
		final WebView web = this.web;
		if (web != null) {
			final String url = "https://www.youtube.com/embed/" + this.key + "?" + params;
			final Map headers = Collections.singletonMap("Referer", "https://" + this.getPackageName());
			web.loadUrl(url, headers);
		}
	}

	/**
	 * Binds v to the page's first video element and runs code only when one exists, so snippets
	 * can use v directly; nothing runs without a WebView or a video element.
	 */
	public final void js(final String code) {
		final WebView web = this.web;
		if (web != null) {
			final StringBuilder script = new StringBuilder();
			script.append("(function(){var v=document.querySelector('video');if(v){");
			script.append(code);
			script.append("}})()");
			web.evaluateJavascript(script.toString(), null);
		}
	}

	/**
	 * The script stops early if there is no movie_player element. Otherwise it pins both the
	 * quality range and the quality to the first available level, or "hd1080" when the list is
	 * empty. When captions are off for this trailer, it also clears the sticky caption entry and
	 * unloads the caption modules. Each step catches its own errors, so a missing player method
	 * does not stop the rest.
	 */
	public final void tune() {
		final ArrayList subs = this.subs;
		final Boolean subFr = (Boolean) CollectionsKt.getOrNull(subs, this.idx);
		final boolean sub = subFr != null ? subFr.booleanValue() : false;
		final String capOff = "try{localStorage.removeItem('yt-player-sticky-caption');}catch(e){}"
				+ "if(p.unloadModule){p.unloadModule('captions');p.unloadModule('cc');}if(p.setOption){"
				+ "try{p.setOption('captions','track',{});}catch(e){}}";
		final String caps = sub ? "" : capOff;
		final WebView web = this.web;
		if (web != null) {
			final StringBuilder script = new StringBuilder();
			script.append("(function(){");
			script.append("var p=document.getElementById('movie_player');if(!p)return;");
			script.append("try{var l=p.getAvailableQualityLevels?p.getAvailableQualityLevels():[];var b=l.length?l[0]:'hd1080';");
			script.append("if(p.setPlaybackQualityRange)p.setPlaybackQualityRange(b,b);");
			script.append("if(p.setPlaybackQuality)p.setPlaybackQuality(b);}catch(e){}");
			script.append(caps);
			script.append("})()");
			web.evaluateJavascript(script.toString(), null);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the checked exception leaves
		// unwrapped; the return type only lets callers write "throw".
		throw (T) thrown;
	}
}
