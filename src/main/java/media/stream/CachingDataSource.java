/*
 * Copies everything read from an upstream DataSource into a DataSink. open opens upstream first,
 * then opens the sink with the same spec, narrowed when needed. Each read writes the returned
 * bytes to the sink before handing them back. close always closes upstream, and closes the sink
 * only if open got as far as opening it. bytesRemaining tracks the expected length, with -1
 * meaning unknown.
 */
package media.stream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Reads from an upstream source and writes everything read into a {@link DataSink}. */
public final class CachingDataSource implements com.google.android.exoplayer2.upstream.DataSource {

  private final com.google.android.exoplayer2.upstream.DataSource upstream;
  private final DataSink sink;

  /**
   * Set only after the sink has been opened, so close never closes a sink that open skipped.
   */
  private boolean opened;
  private long bytesRemaining;

  public CachingDataSource(com.google.android.exoplayer2.upstream.DataSource upstream, DataSink sink) {
    this.upstream = Assertions.checkNotNull(upstream);
    this.sink = Assertions.checkNotNull(sink);
  }

  /** See {@link com.google.android.exoplayer2.upstream.DataSource#addTransferListener(TransferListener)}. */
  @Override
  public void addTransferListener(com.google.android.exoplayer2.upstream.TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    bytesRemaining = upstream.open(dataSpec);
    // An empty source never opens the sink, and read then returns -1 at once because
    // bytesRemaining is 0.
    if (bytesRemaining == 0) {
      return 0;
    }
    // -1 marks an unknown length; narrow the spec to the length reported by upstream.
    if (dataSpec.length == -1 && bytesRemaining != -1) {
      // For example, an unbounded spec with upstream reporting 500 bytes becomes subrange(0, 500),
      // so the sink receives a bounded length.
      dataSpec = dataSpec.subrange(0, bytesRemaining);
    }
    opened = true;
    sink.open(dataSpec);
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) {
      return -1;
    }
    // Upstream's count is returned unchanged, including -1 at the end of input. Only positive
    // counts are written to the sink.
    int bytesRead = upstream.read(buffer, offset, readLength);
    if (bytesRead > 0) {
      sink.write(buffer, offset, bytesRead);
      if (bytesRemaining != -1) {
        // With a known length of 500, reads of 300 and then 200 bring this to 0, and later reads
        // return -1 without calling upstream.
        bytesRemaining -= bytesRead;
      }
    }
    return bytesRead;
  }

  @Override
  @Nullable
  public Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    try {
      upstream.close();
    } finally {
      // The finally block closes the sink even when upstream.close throws. Clearing opened first
      // makes a second close skip the sink.
      if (opened) {
        opened = false;
        sink.close();
      }
    }
  }
}
