/*
 * Holds one user's run figures (time, distance, paces, steps, stride and stepf) as public fields,
 * with a toString that lists every field.
 */
package com.fenvavo.epk.bean;

public class UpBanUserBean {

    public String user_id;
    public int time;
    public double dist;
    public String avg_pace;
    public String nickname;
    public String min_pace;
    public int steps;
    public double stride;
    public int stepf;
    public String data_type;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not. For example, user_id "7" and
        // time 60 give user_id='7', time=60, and a null string shows as 'null'.
        return "UpBanUserBean{" +
                "user_id='" + user_id + '\'' +
                ", time=" + time +
                ", dist=" + dist +
                ", avg_pace='" + avg_pace + '\'' +
                ", nickname='" + nickname + '\'' +
                ", min_pace='" + min_pace + '\'' +
                ", steps=" + steps +
                ", stride=" + stride +
                ", stepf=" + stepf +
                ", data_type='" + data_type + '\'' +
                '}';
    }
}
