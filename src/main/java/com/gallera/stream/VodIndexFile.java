package com.gallera.stream;

import java.io.File;
import java.util.ArrayList;

/**
 * Pairs a file with its category list. The reference is final, but the ArrayList itself can still
 * be changed.
 */
public final class VodIndexFile {
    public final File file;
    public final ArrayList cats;

    public VodIndexFile(File file, ArrayList cats){
        this.file=(File)file;this.cats=(ArrayList)cats;
    }
}
