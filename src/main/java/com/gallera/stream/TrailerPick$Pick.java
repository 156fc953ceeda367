package com.gallera.stream;

/**
 * One chosen video key together with its subtitle flag.
 */
public final class TrailerPick$Pick {
	public final String key;
	public final boolean subFr;

	public TrailerPick$Pick(String key, boolean subFr) {
		this.key = key;
		this.subFr = subFr;
	}
}
