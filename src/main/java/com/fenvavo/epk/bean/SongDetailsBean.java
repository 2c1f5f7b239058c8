/*
 * Holds one SongListBean and a list of MusicListBean entries. Every field is a public string,
 * including play_num and duration, so numeric-looking values need parsing.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class SongDetailsBean {
    public SongListBean song_list;
    public List<MusicListBean> music_list;
    public static class SongListBean {

        public String cover;
        public String name;
        public String play_num;
    }

    public static class MusicListBean {

        public String j_id;
        public String name;
        public String singer;
        public String duration;
        public String album;
        public String link_url;
    }
}
