package com.fenvavo.epk.newchat.db;

/**
 * One row of LISTEN_SONG: how often the song j_id was played for the team team_id.
 */
public class TeamChatInfo {
    public Long id;
    public String j_id;
    public String team_id;
    public int num;

    public TeamChatInfo(Long id, String j_id, String team_id, int num) {
        this.id = id;
        this.j_id = j_id;
        this.team_id = team_id;
        this.num = num;
    }

    public TeamChatInfo() {
    }
}
