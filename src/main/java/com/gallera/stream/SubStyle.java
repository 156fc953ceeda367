/*
 * Fixed option lists for subtitle styling, each entry pairing a display label with a value: size
 * labels with float scale factors, color and background labels with long color values, and edge
 * styles with labels only. The static initializer builds every list once when the class loads.
 * Arrays.asList makes each list a fixed-size view over its array, so add or remove throws.
 */
package com.gallera.stream;

import java.util.List;

import kotlin.Pair;

public abstract class SubStyle {
	public static final List<Pair<String, Long>> COLORS;
	public static final List<String> EDGES;
	public static final List<Pair<String, Float>> SIZES;

	static {
		// Scales rise from 0.7 to 2.1, and "Normal" at index 1 is the 1.0 scale.
		Float scale0 = 0.7F;
		@SuppressWarnings("unchecked") Pair<String, Float>[] sizes = new Pair[5];
		sizes[0] = new Pair("Klein", scale0);
		Float scale1 = 1.0F;
		sizes[1] = new Pair("Normal", scale1);
		Float scale2 = 1.3F;
		sizes[2] = new Pair("Groß", scale2);
		Float scale3 = 1.7F;
		sizes[3] = new Pair("Sehr groß", scale3);
		Float scale4 = 2.1F;
		sizes[4] = new Pair("Riesig", scale4);
		SIZES = java.util.Arrays.asList(sizes);
		Long color0 = 4294967295L;
		@SuppressWarnings("unchecked") Pair<String, Long>[] colors = new Pair[5];
		colors[0] = new Pair("Weiß", color0);
		Long color1 = 4294961979L;
		colors[1] = new Pair("Gelb", color1);
		Long color2 = 4285132974L;
		colors[2] = new Pair("Grün", color2);
		Long color3 = 4279828479L;
		colors[3] = new Pair("Cyan", color3);
		Long color4 = 4294934699L;
		colors[4] = new Pair("Pink", color4);
		COLORS = java.util.Arrays.asList(colors);
		Long bg1 = 2566914048L;
		@SuppressWarnings("unchecked") Pair<String, Long>[] backgrounds = new Pair[3];
		backgrounds[0] = new Pair("Keiner", 0L);
		backgrounds[1] = new Pair("Halbtransparent", bg1);
		Long bg2 = 4278190080L;
		backgrounds[2] = new Pair("Schwarz", bg2);
		BGS = java.util.Arrays.asList(backgrounds);
		// EDGES carries no paired value, so an entry is known only by its label or its position in
		// the list.
		EDGES = java.util.Arrays.asList("Kein", "Schatten", "Kontur");
	}

	/**
	 * Declared after the static block but assigned inside it, which Java permits because the
	 * assignment uses the simple field name.
	 */
	public static final List<Pair<String, Long>> BGS;
}
