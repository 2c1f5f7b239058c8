/*
 * Counts available resources under the instance lock. seizeRes takes one only while the count is
 * positive, and revert gives one back. isExist returns true exactly when none are left.
 */
package com.fenvavo.epk.pk.device;

public final class ResourceCounter {
    private int count = 0;
    public ResourceCounter(int count) {
        this.count = count;
    }

    public boolean isExist() {
        synchronized (this) {
            return count == 0;
        }
    }

    public void revert() {
        synchronized (this) {
            count++;
        }
    }

    public boolean seizeRes() {
        synchronized (this) {
            if(count > 0) {
                count--;
                return true;
            }
            return false;
        }
    }
}
