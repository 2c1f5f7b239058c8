package com.fenvavo.epk.net;

/**
 * Outer envelope of the main API: {"ret": 200, "msg": "", "data": ..., "unread": {"team_hint": false}}.
 * ret 200 is success; 401 to 404 are the session failures BaseNetSubscriber handles. data is kept
 * as JSON text and parsed into the declared type by the converter.
 */
public class ResponseJson {

    public static final int RET_OK = 200;

    private int ret;
    private String msg;
    private String data;
    private Unread unread = new Unread();

    public boolean isSuccessful() {
        return ret == RET_OK;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Unread getUnread() {
        return unread;
    }

    public void setUnread(Unread unread) {
        this.unread = unread;
    }

    /**
     * Counters the server sends with every answer.
     */
    public static class Unread {

        private boolean team_hint;

        public boolean getTeam_hint() {
            return team_hint;
        }

        public void setTeam_hint(boolean team_hint) {
            this.team_hint = team_hint;
        }
    }
}
