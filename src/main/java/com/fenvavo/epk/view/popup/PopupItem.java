/*
 * Holds one popup row: its id, the id of its parent in pid, the shown text and a city id. A pid of
 * 0 marks a root; any other pid must be the id of an item in the same list.
 */
package com.fenvavo.epk.view.popup;

public class PopupItem {
    private int id;
    private String content;
    private int pid;


    private String cityId;

    public PopupItem(int _id, int _pid, String _content,String _cityId) {
        this.id = _id;
        this.pid = _pid;
        this.content = _content;
        this.cityId = _cityId;
    }

    public String getCity_id() {
        return cityId;
    }

    public void setCity_id(String city_id) {
        this.cityId = city_id;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }


    public int getPid() {
        return pid;
    }


    @Override
    public String toString() {
        return id + "----------" + pid + "____________" + content;
    }
}
