/*
 * Bundles a BanGroupItem reference, a public long rid and a private id with accessors.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class RunPBbEAN implements Serializable {
    public BanGroupItem banGroupItem;
    public long rid;
    private String id;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
