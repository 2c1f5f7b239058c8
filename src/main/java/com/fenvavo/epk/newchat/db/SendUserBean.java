/*
 * Holds a chat user's card as a greenDAO entity, keyed by ks_id, with nickname, avatar and two int
 * flags; SendUserBeanJsonConverter stores it as JSON text.
 */
package com.fenvavo.epk.newchat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SendUserBean {
    @Id(autoincrement = true)
    public long ks_id;
    public String nickname;
    public String avatar;
    public int disturb;//是否免打扰
    public int isBlack;//是否黑名单

    public SendUserBean(long ks_id, String nickname, String avatar, int disturb, int isBlack) {
        this.ks_id = ks_id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.disturb = disturb;
        this.isBlack = isBlack;
    }

    public long getKs_id() {
        return ks_id;
    }

    public void setKs_id(long ks_id) {
        this.ks_id = ks_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    /**
     * Leaves out disturb and isBlack.
     */
    @Override
    public String toString() {
        return "SendUserBean{" +
                "ks_id=" + ks_id +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * Builds an instance with every field at its default value.
     */
    public SendUserBean() {
    }
}
