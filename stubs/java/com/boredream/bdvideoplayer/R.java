// Stand-in for BDVideoPlayer (boredream; not served by any registry): the library's R names the
// app reads, pointing at the app's own resources of the same names.
package com.boredream.bdvideoplayer;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_back_white = com.fenvavo.epk.R.drawable.ic_back_white;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_video_detail = com.fenvavo.epk.R.layout.activity_video_detail;

        private layout() {
        }
    }

    public static final class id {
        public static final int jz_video = com.fenvavo.epk.R.id.jz_video;
        public static final int custvideo = com.fenvavo.epk.R.id.custvideo;
        public static final int pv_lines = com.fenvavo.epk.R.id.pv_lines;
        public static final int rv_progress = com.fenvavo.epk.R.id.rv_progress;
        public static final int tv_progress = com.fenvavo.epk.R.id.tv_progress;

        private id() {
        }
    }
}
