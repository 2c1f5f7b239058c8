/*
 * Plain public fields; medal_count defaults to 0 when it is not assigned.
 */
package com.fenvavo.epk.bean;

public class MeadalUserInfo {

    public String avatar;

    public String ks_id;

    public String nickname;

    public int medal_count;
}
