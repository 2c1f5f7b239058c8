// Stand-in for BDVideoPlayer (boredream; not served by any registry): the video player with a
// title bar, built on JiaoZiVideoPlayer's JzvdStd. The app reaches its views by the library's
// short names: l the full-screen button, l0 the back button, p0 the poster image.
package com.boredream.bdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class CustomTitle extends JzvdStd {
    public View l;
    public View l0;
    public View p0;

    public CustomTitle(Context context) {
        super(context);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        l = fullscreenButton;
        l0 = backButton;
        p0 = posterImageView;
    }

    /** Back: leaves full screen if the player is in it, else closes the activity. */
    public void backPress(Activity activity) {
        if (!Jzvd.backPress()) {
            activity.finish();
        }
    }
}
