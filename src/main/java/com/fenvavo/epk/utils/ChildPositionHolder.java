package com.fenvavo.epk.utils;

/**
 * RxBus event asking MainActivity to open a tab (position 1 teams, 2 running) and, with a childPos
 * of 0 or more, a page inside the running tab.
 */
public class ChildPositionHolder {

    private final int position;
    private int childPos = -1;

    public ChildPositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getChildPos() {
        return childPos;
    }

    public void setChildPos(int childPos) {
        this.childPos = childPos;
    }
}
