/*
 * Public fields for one entry; checked starts false until code sets it.
 */
package com.fenvavo.epk.bean;

public class BanBlackItem {
    public String nickname;
    public String ks_id;
    public String avatar;
    public boolean checked = false;
}
