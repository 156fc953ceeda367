package com.gallera.stream

import java.io.File
import java.io.FileFilter

// Sélection des fichiers de cache d'une playlist à supprimer.
// 0 : index VOD (vodx_, vodx2_, vodx3_) de la playlist, sauf ceux qui commencent par le préfixe conservé ;
// sinon : caches d'épisodes (eps_) de la playlist, sauf le fichier conservé.
class VodIndexFileFilter(private val which: Byte, private val plIdx: Int, private val keep: Any?) : FileFilter {
    /**
     * With which 0, keep must be a String prefix; otherwise it is compared to the File with
     * equals.
     */
    override fun accept(file: File): Boolean = when (which.toInt()) {
        0 -> {
            val name = file.name
            (name.startsWith("vodx_${plIdx}_") || name.startsWith("vodx2_${plIdx}_") || name.startsWith("vodx3_${plIdx}_")) &&
                !name.startsWith(keep as String)
        }
        else -> file.name.startsWith("eps_${plIdx}_") && file != keep
    }
}
