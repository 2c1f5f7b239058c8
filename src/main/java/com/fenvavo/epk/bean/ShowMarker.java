/*
 * Holds one marker's int indext, page and color, a string id and name, and a click flag, with a
 * toString that reports only color and name.
 */
package com.fenvavo.epk.bean;

public class ShowMarker {

    public ShowMarker() {
    }

    /**
     * The Boolean parameter is unboxed into the boolean Click, so passing null throws
     * NullPointerException.
     */
    public ShowMarker(int indext, String name, Boolean click) {
        this.indext = indext;
        this.name = name;
        Click = click;
    }

    public ShowMarker(int indext, String name) {
        this.indext = indext;
        this.name = name;
    }

    /**
     * Initialised to false before any constructor body runs, so the two constructors without a
     * click argument leave it false.
     */
    private boolean Click = false;

    public boolean isClick() {
        return Click;
    }

    public void setClick(boolean click) {
        Click = click;
    }

    private int indext;
    private String id;
    private String name;

    public int getIndext() {
        return indext;
    }

    public void setIndext(int indext) {
        this.indext = indext;
    }

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // No separator follows the color: color 5 and name "A" give "color:5name:A".
        return "color:" + color + "name:" + name;
    }
}
