/*
 * Wraps an upstream DataSource so that open and read first call proceedOrThrow on the shared
 * PriorityTaskManager with this source's fixed priority, then delegate. When a higher priority is
 * registered, proceedOrThrow throws, and the call never reaches upstream. Every other call passes
 * straight through.
 */
package media.stream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Data source that waits for its priority in the {@link PriorityTaskManager} before each open and read. */
public final class PriorityDataSource implements com.google.android.exoplayer2.upstream.DataSource {

  private final com.google.android.exoplayer2.upstream.DataSource upstream;
  private final PriorityTaskManager priorityTaskManager;
  /**
   * Checked by the manager on every open and read, and fixed for the life of the instance.
   */
  private final int priority;

  public PriorityDataSource(
      com.google.android.exoplayer2.upstream.DataSource upstream, PriorityTaskManager priorityTaskManager, int priority) {
    this.upstream = Assertions.checkNotNull(upstream);
    this.priorityTaskManager = Assertions.checkNotNull(priorityTaskManager);
    this.priority = priority;
  }

  /** See {@link com.google.android.exoplayer2.upstream.DataSource#addTransferListener(TransferListener)}. */
  @Override
  public void addTransferListener(com.google.android.exoplayer2.upstream.TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // Checking before open keeps a lower-priority source from starting a request while a
    // higher-priority task is registered.
    priorityTaskManager.proceedOrThrow(priority);
    return upstream.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int max) throws IOException {
    // Checked again on each read, so a transfer that began with priority fails with an exception
    // once a higher priority appears.
    priorityTaskManager.proceedOrThrow(priority);
    return upstream.read(buffer, offset, max);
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
    // Close skips the priority check, so resources are released even after this source has lost
    // priority.
    upstream.close();
  }
}
