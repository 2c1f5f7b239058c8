/*
 * Pairs a title with an optional int index, flag and path, set through four constructors that each
 * fill a different subset. Fields a constructor skips keep Java defaults: indext 0, flag false,
 * path null.
 */
package com.fenvavo.epk.bean;

public class MarkBean {

    private String title;
    private int indext;
    private boolean flag;
    private String path;

    public MarkBean(String title, int indext) {
        this.title = title;
        this.indext = indext;
    }

    public MarkBean(String title) {
        this.title = title;
    }

    public MarkBean(String title, int indext, boolean flag) {
        this.title = title;
        this.indext = indext;
        this.flag = flag;
    }

    /**
     * Only title and path are set here, so getIndext returns 0 and isFlag returns false for beans
     * built this way.
     */
    public MarkBean(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public int getIndext() {
        return indext;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public void setIndext(int indext) {
        this.indext = indext;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
