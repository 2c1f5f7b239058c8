/*
 * Static helpers that read the parent links of a PopupItem list: popListInit groups items under
 * their parents, and popSort classifies how deep the links go. Both look up a parent as
 * items.get(pid - 1), so an item with id n must sit at position n - 1.
 */
package com.fenvavo.epk.view.popup;

import java.util.ArrayList;
import java.util.List;

public class PopupUtils {

    /**
     * Example: A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 1) give opList [[2,3],[],[]] and
     * groups [[A],[B,C],[],[]]. A parent must come before its children, because opList only has
     * entries for items already seen.
     */
    public static void popListInit(List<List<PopupItem>> groups, List<PopupItem> items) {
        groups.add(new ArrayList<PopupItem>());
        List<List<Integer>> opList = new ArrayList<>();

        for (PopupItem item : items) {
            opList.add(new ArrayList<Integer>());
            if (item.getPid() > 0) {
                opList.get(item.getPid() - 1).add(item.getId());
            }
        }


        for (int i = 0; i < opList.size(); i++) {
            groups.add(new ArrayList<PopupItem>());
            PopupItem item = items.get(i);
            if (item.getPid() == 0) {
                groups.get(0).add(item);
            }
            List<Integer> list = opList.get(i);
            if (list != null) {
                for (int k = 0; k < list.size(); k++) {
                    groups.get(item.getId()).add(items.get(list.get(k) - 1));
                }
            }
        }
    }

    public static int popSort(List<PopupItem> items) {

        boolean isTwoTier = false;

        // The first item whose parent is not a root decides the result: 100003 if its grandparent
        // is a root, otherwise 40404.
        for (PopupItem item : items) {
            if (item.getPid() == 0)
                continue;
            if (items.get(item.getPid() - 1).getPid() == 0) {
                isTwoTier = true;
                continue;
            }

            if (items.get(items.get(item.getPid() - 1).getPid() - 1).getPid() == 0) {
                return 100003;
            }
            return 40404;
        }
        if (isTwoTier) {
            return 100002;
        }
        return 100001;
    }
}
