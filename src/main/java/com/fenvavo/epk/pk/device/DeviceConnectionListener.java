package com.fenvavo.epk.pk.device;

/**
 * Told how establishConnection goes: started, connected, or failed with the reason.
 */
public interface DeviceConnectionListener {

    void onConnectStart();

    void onConnectSuccess();

    void onConnectFailed(Throwable e);
}
