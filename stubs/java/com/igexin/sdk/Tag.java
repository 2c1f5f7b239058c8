// Stand-in for the Getui push SDK (com.igexin, no registry serves it): a user tag.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
