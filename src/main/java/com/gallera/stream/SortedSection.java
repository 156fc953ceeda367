/*
 * Spills string entries to a temporary file in the given directory, keeping each entry's sort key
 * and start offset in memory. writeTo then reads the entries back in key order into a writer. Call
 * add any number of times, then writeTo once. close deletes the temporary file and is the cleanup
 * path when writeTo is not reached or fails.
 */
package com.gallera.stream;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import java.util.ArrayList;
import kotlin.text.Charsets;

/** Section triée : les entrées sont écrites dans un fichier temporaire avec leur clé et leur
 * position, puis réécrites dans l'ordre du comparateur par writeTo. */
public final class SortedSection implements Closeable {
    public final BufferedOutputStream os;
    public final File tmp;
    /**
     * keys[i] and offs[i] describe the i-th added entry; both start at 1024 slots and double
     * together when full.
     */
    public long[] keys = new long[1024];
    public long[] offs = new long[1024];
    public int n;
    /**
     * Byte count written so far, which is also where the last entry ends.
     */
    public long pos;
    public boolean closed;

    public SortedSection(File file) throws IOException {
        this.tmp = File.createTempFile("zapy_sec", ".tmp", file);
        this.os = new BufferedOutputStream(new FileOutputStream(this.tmp), 65536);
    }

    public final void add(long key, String entry) {
        try {
            byte[] bytes = entry.getBytes(Charsets.UTF_8);
            if (this.n == this.keys.length) {
                this.keys = Arrays.copyOf(this.keys, this.n * 2);
                this.offs = Arrays.copyOf(this.offs, this.n * 2);
            }
            this.keys[this.n] = key;
            this.offs[this.n] = this.pos;
            this.os.write(bytes);
            this.pos += (long) bytes.length;
            this.n++;
        } catch (IOException e) {
            // Rethrows the IOException unchecked, so add needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void close() {
        if (!this.closed) {
            try {
                this.os.close();
            } catch (Throwable ignored) {
            }
        }
        this.tmp.delete();
    }

    public final void writeTo(BufferedWriter out) throws IOException {
        this.os.close();
        this.closed = true;
        // By key, then in the order of add.
        List<Integer> sorted = new ArrayList<>(this.n);
        for (int i = 0; i < this.n; i++) sorted.add(i);
        sorted.sort((a, b) -> this.keys[a] != this.keys[b] ? Long.compare(this.keys[a], this.keys[b]) : Integer.compare(a, b));
        RandomAccessFile random = new RandomAccessFile(this.tmp, "r");
        try {
            RandomAccessFile raf = random;
            for (Number num : sorted) {
                int index = num.intValue();
                int next = index + 1;
                // An entry ends where the next added one starts: with "ab" then "cde", entry 0
                // reads bytes 0 to 2 and entry 1 reads bytes 2 to pos 5.
                long end = next < this.n ? this.offs[next] : this.pos;
                long startOffset = this.offs[index];
                // The int cast limits a single entry to an int-sized length.
                byte[] chunk = new byte[(int) (end - startOffset)];
                raf.seek(startOffset);
                raf.readFully(chunk);
                // Entries are copied as given, so any separator must be part of the entry string.
                out.write(new String(chunk, Charsets.UTF_8));
            }
        } catch (Throwable e) {
            // On failure the file handle is closed and the error rethrown; the temporary file
            // stays until close.
            try {
                throw e;
            } finally {
                random.close();
            }
        }
        random.close();
        this.tmp.delete();
    }

    /** Relance une exception vérifiée sans la déclarer. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
