/*
 * Orders Group objects by getAverage, lowest first.
 */
package com.fenvavo.epk.bean;

import java.util.Comparator;

// 自定义比较器排序
public class PKScoreComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Group, or the cast fails; averages 3 and 5 give -1, putting 3
        // first.
        Group user1 = (Group)o1;
        Group user2 = (Group) o2;
        if(user1.getAverage()>user2.getAverage()){
            return 1;
        }
        else if(user1.getAverage()<user2.getAverage()){
            return -1;
        }
        else {
            return 0;
        }
    }
}
