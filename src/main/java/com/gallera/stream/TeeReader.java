/*
 * Wraps a reader so that every character read through it is also written to a second writer,
 * letting text be consumed and copied in one pass.
 */
package com.gallera.stream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public final class TeeReader extends Reader {
	public final InputStreamReader inner;
	public final OutputStreamWriter copy;
	public TeeReader(InputStreamReader inner, OutputStreamWriter copy) { this.inner = inner; this.copy = copy; }
	/**
	 * Copies only the n chars actually read, so end of stream (-1) or a zero-length read writes
	 * nothing.
	 */
	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException { int n = this.inner.read(cbuf, off, len); if (n > 0) { this.copy.write(cbuf, off, n); } return n; }
	/**
	 * Closes only the inner reader and leaves the copy writer open.
	 */
	@Override
	public final void close() throws IOException { this.inner.close(); }
}
