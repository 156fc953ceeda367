/*
 * One callback covers two jobs, chosen by kind: placing a measured child, or adding a text
 * selection outline to a path. Target and argument are cast with as, so a wrong type for the kind
 * throws ClassCastException.
 */
package com.gallera.stream

import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.ParagraphInfo

/**
 * Kind 0 places the [target] placeable at (x, y); any other kind adds the selection
 * path of the paragraph range x..y to the [target] path.
 */
internal class PlaceOrSelectPath(
    private val target: Any,
    private val x: Int,
    private val y: Int,
    private val kind: Byte,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind.toInt()) {
            0 -> {
                val placeable = target as Placeable
                with(arg as Placeable.PlacementScope) { placeable.place(x, y) }
            }
            else -> {
                val target = target as AndroidPath
                val info = arg as ParagraphInfo

                val paragraph = info.paragraph
                val layout = paragraph.layout

                // x and y index the whole multi-paragraph text; toLocalIndex turns them into
                // offsets inside this paragraph.
                val start = info.toLocalIndex(x)
                val end = info.toLocalIndex(y)

                val buffer = paragraph.charSequence
                // An inverted or out-of-range local range throws IllegalArgumentException before
                // the platform layout is asked for a path.
                require(start in 0..end && end <= buffer.length) {
                    "start($start) or end($end) is out of range [0..${buffer.length}], or start > end!"
                }

                val path = Path()
                layout.layout.getSelectionPath(start, end, path)

                val topPadding = layout.topPadding

                // The outline is shifted down by the paragraph's top padding; an empty path is
                // left as it is.
                if (topPadding != 0 && !path.isEmpty) {
                    path.offset(0f, topPadding.toFloat())
                }

                val pathMatrix = Matrix()
                // Translating by info.top moves the outline into the coordinates of the whole
                // text, so outlines from several paragraphs line up in target.
                pathMatrix.setTranslate(0f, info.top)
                path.transform(pathMatrix)

                target.internalPath.addPath(path, 0f, 0f)
            }
        }
    }
}
