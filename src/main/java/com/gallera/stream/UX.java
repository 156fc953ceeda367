/*
 * Four fixed Compose colors for text at three emphasis levels and for muted content, set once in
 * the static initializer.
 */
package com.gallera.stream;

import androidx.compose.ui.graphics.ColorKt;

public final class UX {
	public static final long Text;
	public static final long Text2;
	public static final long Text3;
	public static final long Muted;

	static {
		Text = ColorKt.Color(4294243831L);
		Text2 = ColorKt.Color(4291415510L);
		Text3 = ColorKt.Color(4289310652L);
		ColorKt.Color(4294937226L);
		Muted = ColorKt.Color(4286284433L);
	}
}
