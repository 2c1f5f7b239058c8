package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PixelBean implements Serializable{

    /**
     * Both lists start empty. The setters replace them with the caller's own list, not a copy.
     */
    private List<android.graphics.Point> pixellist= new ArrayList<>();
    private List<List<android.graphics.Point>> pixellist2= new ArrayList<>();

    public List<android.graphics.Point> getPixellist() {
        return pixellist;
    }

    public List<List<android.graphics.Point>> getPixellist2() {
        return pixellist2;
    }

    public ResultDataDb1 getResult() {
        return result;
    }

    public void setPixellist(List<android.graphics.Point> pixellist) {
        this.pixellist = pixellist;
    }

    public void setPixellist2(List<List<android.graphics.Point>> pixellist2) {
        this.pixellist2 = pixellist2;
    }

    public void setResult(ResultDataDb1 result) {
        this.result = result;
    }

    /**
     * result is public and also has accessors; both reach the same field, which is null until set.
     */
    public ResultDataDb1 result;

}
