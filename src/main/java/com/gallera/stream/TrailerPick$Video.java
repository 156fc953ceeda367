package com.gallera.stream;

/**
 * One candidate video: key, hosting site, type, language and official flag.
 */
public final class TrailerPick$Video {
	public final String key;
	public final String site;
	public final String type;
	public final String lang;
	public final boolean official;

	public TrailerPick$Video(String key, String site, String type, String lang, boolean official) {
		this.key = key;
		this.site = site;
		this.type = type;
		this.lang = lang;
		this.official = official;
	}
}
