/*
 * Pairs a File with a list of VodCat entries, holding the very ArrayList passed in rather than a
 * copy.
 */
package com.gallera.stream;

import java.io.File;
import java.util.ArrayList;

public final class VodIndexFile {
    public final File file;
    public final ArrayList<VodCat> cats;

    public VodIndexFile(File file, ArrayList<VodCat> cats){
        this.file=(File)file;this.cats=cats;
    }
}
