/*
 * Fixed Compose color tokens for lines, lifted surfaces and three text emphasis levels, plus a
 * card color computed on each call.
 */
package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Tok {
	public static final long Line    = ColorKt.Color(654311423);
	public static final long Lift    = ColorKt.Color(3858759680L);
	public static final long TextHi  = ColorKt.Color(4294244091L);
	public static final long TextMid = ColorKt.Color(4292073442L);
	public static final long TextLow = ColorKt.Color(4288718520L);
	/**
	 * Not cached, so the result follows whatever Look.getSurf() returns at call time.
	 */
	public static long getCard_0d7_KjU() { return PlayerTokensKt.lerpColor(Look.getSurf(), ColorKt.Color(4294967295L), 0.03F); }
  // encart : surface éclaircie de 3 % vers le blanc
}
