/*
 * Immutable value that pairs a display label with a Media3 Tracks.Group, an int index and a
 * selected flag, describing one track choice.
 */
package com.gallera.stream;

import androidx.media3.common.Tracks;

public final class TrackOpt {
	public final String label;
	public final Tracks.Group group;
	public final int idx;
	public final boolean selected;

	public TrackOpt(String label, Tracks.Group group, int idx, boolean selected) {
		this.label = label;
		this.group = group;
		this.idx = idx;
		this.selected = selected;
	}
}
