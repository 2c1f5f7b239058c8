/*
 * Pairs a ks_id with an automatic flag. Both are public fields, set by the constructor and also
 * reachable through getters and setters.
 */
package com.fenvavo.epk.bean;

public class Automatic {
    public Automatic(String ks_id, boolean automatic) {
        this.ks_id = ks_id;
        this.automatic = automatic;
    }

    public String ks_id;
    public boolean automatic;

    public String getKs_id() {
        return ks_id;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }
}
