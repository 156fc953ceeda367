/*
 * Immutable trailer holders: Video is one TMDB video entry, built by Trailer.parse and ranked by
 * chooseBest; Pick pairs a chosen video key with its French-subtitle flag.
 */
package com.gallera.stream;

public final class TrailerPick {
    public static final class Pick {
    	public final String key;
    	public final boolean subFr;

    	public Pick(String key, boolean subFr) {
    		this.key = key;
    		this.subFr = subFr;
    	}
    }

    public static final class Video {
    	public final String key;
    	public final String site;
    	public final String type;
    	/**
    	 * Lowercased iso_639_1 code; it may be empty when the entry has none.
    	 */
    	public final String lang;
    	public final boolean official;

    	public Video(String key, String site, String type, String lang, boolean official) {
    		this.key = key;
    		this.site = site;
    		this.type = type;
    		this.lang = lang;
    		this.official = official;
    	}
    }
}
