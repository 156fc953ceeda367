/*
 * Provides a function object whose behavior depends on kind. With kind 0 it returns the stored
 * value. With any other kind it styles a PlayerView from value and the AppSettings subtitle
 * fields. The view's tag stores a key string built from the last applied settings. Repeated calls
 * with unchanged settings therefore do nothing, and the resize mode and subtitle style are
 * rewritten only when the key differs.
 */
package com.gallera.stream

import android.graphics.Color
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView

// Shared lambda body: kind 0 yields a constant offset; any other kind applies
// the resize mode (value) and the subtitle settings to a PlayerView, skipping
// the work when nothing changed since the last call.
class ZAnimLambda(private val value: Int, private val kind: Byte) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (kind.toInt()) {
            0 -> {
                // The cast throws ClassCastException when the argument is not an Int, before value
                // is returned.
                arg as Int
                return value
            }
            else -> {
                val view = arg as PlayerView
                val size = AppSettings.subSize
                val color = AppSettings.subColor
                val bg = AppSettings.subBg
                // For example, value 1, size 2, color 0, bg 1 and edge 2 give "1|2|0|1|2". Any
                // changed field makes the key differ from the stored tag and triggers a full
                // re-apply.
                val tag = "$value|$size|$color|$bg|${AppSettings.subEdge}"
                if (view.tag != tag) {
                    view.tag = tag
                    // A value of 1 maps to zoom, 2 and 5 map to fill, and every other value, such
                    // as 0 or 3, maps to fit.
                    view.resizeMode = when (value) {
                        1 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        2, 5 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                        else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                    }
                    val subtitleView = view.subtitleView
                    if (subtitleView != null) {
                        // Turning off embedded styles and font sizes makes the app settings below
                        // take precedence over styling carried in the subtitle track.
                        subtitleView.setApplyEmbeddedStyles(false)
                        subtitleView.setApplyEmbeddedFontSizes(false)
                        // The setting indexes into COLORS and BGS, so an out-of-range index
                        // throws. Converting through Long to Int keeps the low 32 bits, so an ARGB
                        // value above Int.MAX_VALUE becomes the matching negative color int.
                        val foreground = SubStyle.COLORS[AppSettings.subColor].second.toLong().toInt()
                        val background = SubStyle.BGS[AppSettings.subBg].second.toLong().toInt()
                        // Edge 0 means none, 1 means drop shadow, and any other value means
                        // outline; the edge color is black and the window color is transparent.
                        val edgeType = when (AppSettings.subEdge) {
                            0 -> CaptionStyleCompat.EDGE_TYPE_NONE
                            1 -> CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
                            else -> CaptionStyleCompat.EDGE_TYPE_OUTLINE
                        }
                        subtitleView.setStyle(
                            CaptionStyleCompat(foreground, background, Color.TRANSPARENT, edgeType, Color.BLACK, null)
                        )
                        // The size entry is scaled by 0.0533 as a fraction of the view height, so
                        // a factor of 1.5 gives about 0.08.
                        subtitleView.setFractionalTextSize(
                            SubStyle.SIZES[AppSettings.subSize].second.toFloat() * 0.0533f
                        )
                    }
                }
                // Styling calls return Unit because they have no value to report.
                return Unit
            }
        }
    }
}
