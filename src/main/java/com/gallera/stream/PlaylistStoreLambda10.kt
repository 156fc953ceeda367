package com.gallera.stream

import java.io.File
import java.io.FileFilter

// Lässt nur Dateien mit dem Präfix "vodx3_<index>_" durch.
internal class PlaylistStoreLambda10(
    private val index: Int
) : FileFilter {
    /**
     * The trailing underscore keeps index 1 from matching "vodx3_10_" names.
     */
    override fun accept(f: File): Boolean =
        f.name.startsWith("vodx3_${index}_")
}
