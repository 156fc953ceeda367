/*
 * Wraps another Media3 DataSource and forwards open, read, getUri, close and listener registration
 * to it, so it can stand wherever a DataSource is expected while the wrapped source does the
 * transfer.
 */
package com.gallera.stream;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class TsCheck$Source implements DataSource {
  /**
   * The delegate that every method calls; transfer listeners are registered on it directly.
   */
  public final DataSource d;

  public TsCheck$Source(DataSource d) {
    this.d = d;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    d.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    String path = dataSpec.uri.getPath();
    (path == null ? "" : path).toLowerCase(Locale.ROOT);
    // The length returned is whatever the wrapped source reports for this spec.
    return d.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return d.read(buffer, offset, length);
  }

  @Override
  public Uri getUri() {
    return d.getUri();
  }

  @Override
  public void close() throws IOException {
    d.close();
  }
}
