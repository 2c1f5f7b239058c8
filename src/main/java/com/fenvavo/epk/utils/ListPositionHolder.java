package com.fenvavo.epk.utils;

/**
 * RxBus event from the team page's create menu telling which entry was opened.
 */
public class ListPositionHolder {

    private final int position;

    public ListPositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
