/*
 * Holds two lists of TeamShowInfo, article and shop. Because the class is Serializable,
 * serializing it works only if those lists and their elements are serializable.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class ShowBean implements Serializable {

    private List<TeamShowInfo> article;
    private List<TeamShowInfo> shop;

    public List<TeamShowInfo> getArticle() {
        return article;
    }

    public void setArticle(List<TeamShowInfo> article) {
        this.article = article;
    }

    public List<TeamShowInfo> getShop() {
        return shop;
    }

    public void setShop(List<TeamShowInfo> shop) {
        this.shop = shop;
    }
}
