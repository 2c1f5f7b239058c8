/*
 * Declares callbacks for transfer initializing, start, each chunk of bytes moved, and end. Each
 * callback receives the source, the spec and whether the transfer runs over the network.
 */
package media.stream;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface TransferListener {

  void onTransferInitializing(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork);

  void onTransferStart(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork);

  void onBytesTransferred(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork,
      int bytesTransferred);

  void onTransferEnd(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, boolean isNetwork);
}
