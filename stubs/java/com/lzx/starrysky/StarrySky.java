// Stand-in for StarrySky (not served by any registry): the entry point: init(app) sets it up, with() gives
// the play-list player, newPlayer(index) a separate single-song player (one per index).
package com.lzx.starrysky;

import android.app.Application;
import android.content.Context;

import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.playback.MediaPlayback;
import com.lzx.starrysky.playback.Playback;

import java.util.HashMap;
import java.util.Map;

public class StarrySky {
    private static Context context;
    private static PlayerControl control;
    private static final Map<Integer, Playback> players = new HashMap<>();

    private StarrySky() {
    }

    public static StarrySkyInstall init(Application application) {
        context = application;
        return new StarrySkyInstall();
    }

    public static synchronized PlayerControl with() {
        if (control == null) {
            control = new PlayerControl(context);
        }
        return control;
    }

    public static synchronized Playback newPlayer(int index) {
        Playback playback = players.get(index);
        if (playback == null) {
            playback = new MediaPlayback(context);
            players.put(index, playback);
        }
        return playback;
    }

    /** The settings init() takes; focus handling and caching are not done by the stand-in. */
    public static class StarrySkyInstall {
        private boolean autoManagerFocus = true;
        private boolean openCache;
        private String cacheDestFileDir;

        public StarrySkyInstall setAutoManagerFocus(boolean autoManagerFocus) {
            this.autoManagerFocus = autoManagerFocus;
            return this;
        }

        public StarrySkyInstall setOpenCache(boolean openCache) {
            this.openCache = openCache;
            return this;
        }

        public StarrySkyInstall setCacheDestFileDir(String cacheDestFileDir) {
            this.cacheDestFileDir = cacheDestFileDir;
            return this;
        }

        public void apply() {
        }
    }
}
