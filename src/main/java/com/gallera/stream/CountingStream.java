/*
 * Wraps a file stream and counts the bytes returned by both read overloads; read(byte[]) reaches
 * the three-argument override through FilterInputStream.
 */
package com.gallera.stream;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Reports the running byte count to onCount every 128 KiB read and once more on close.
public final class CountingStream extends FilterInputStream {
    /**
     * Total at the most recent report; the next report waits until n is 131072 past it.
     */
    public long last;
    public long n;
    public final Function1<Long, Unit> onCount;

    public CountingStream(FileInputStream stream, Function1<Long, Unit> onCount) {
        super(stream);
        this.onCount = onCount;
    }

    @Override
    public final void close() throws IOException {
        // Reports the exact final total, even below the threshold, before the wrapped stream is
        // closed.
        onCount.invoke(Long.valueOf(n));
        super.close();
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws IOException {
        int read = super.read(buffer, off, len);
        // -1 at end of stream, or a read of 0, leaves the count untouched.
        if (read > 0) {
            long total = n + read;
            n = total;
            // Example: reads of 100000 then 50000 bring n to 150000, which reports and sets last,
            // so the next report needs n of at least 281072.
            if (total - last >= 131072L) {
                last = total;
                onCount.invoke(Long.valueOf(total));
            }
        }
        return read;
    }

    @Override
    public final int read() throws IOException {
        int read = super.read();
        if (read >= 0) {
            long total = n + 1L;
            n = total;
            if (total - last >= 131072L) {
                last = total;
                onCount.invoke(Long.valueOf(total));
            }
        }
        return read;
    }
}
