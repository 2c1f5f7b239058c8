package com.fenvavo.epk.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BanInfoDataBean {
    private String detailid;
    @Id(autoincrement = true)
    private Long Id;

    private long rid;

    public String listJson;

    public String pb_id;

    public String getDetailid() {
        return detailid;
    }

    public Long getId() {
        return Id;
    }

    public String getListJson() {
        return listJson;
    }

    public String getPb_id() {
        return pb_id;
    }

    public long getRid() {
        return rid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public void setId(Long id) {
        Id = id;
    }

    public void setListJson(String listJson) {
        this.listJson = listJson;
    }

    public void setPb_id(String pb_id) {
        this.pb_id = pb_id;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Generated(hash = 1894723605)
    public BanInfoDataBean(Long Id, String detailid, long rid, String listJson,
            String pb_id) {
        this.Id = Id;
        this.detailid = detailid;
        this.rid = rid;
        this.listJson = listJson;
        this.pb_id = pb_id;
    }

    @Generated(hash = 1751142125)
    public BanInfoDataBean() {
    }
}
