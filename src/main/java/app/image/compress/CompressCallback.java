/*
 * Callback for one compression job: a start signal, then either the resulting media list or the
 * error that stopped it.
 */
package app.image.compress;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface CompressCallback {

    void onStart();

    void onSuccess(List<LocalMedia> medias);

    void onError(Throwable e);
}
