/*
 * A gzip output stream tuned for speed: it writes to the file through 64 KiB buffers and deflates
 * at level 1.
 */
package com.gallera.stream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class FastGzip extends GZIPOutputStream {
    public FastGzip(FileOutputStream fileOutputStream) throws IOException {
        super(new BufferedOutputStream(fileOutputStream, 65536), 65536);
        this.def.setLevel(1);
    }
}
