package com.fenvavo.epk.pk.device;

/**
 * Told how the link to a treadmill is doing: 2 when it dropped, then 4 when a redial succeeded or
 * 3 when it failed.
 */
public interface ConnStageListener {

    void onConnStageChange(int stage);
}
