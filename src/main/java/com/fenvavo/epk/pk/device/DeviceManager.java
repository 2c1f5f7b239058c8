package com.fenvavo.epk.pk.device;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.polidea.rxandroidble.scan.ScanResult;

/**
 * The treadmill the app is connected to: one BLE client speaking the ZhongYang protocol, kept for
 * the whole process. getInstance(null) gives the current one, or null when none was chosen yet.
 */
public class DeviceManager extends BleBluetoothClient {

    private static DeviceManager instance;

    private DeviceManager(Context context, ScanResult scanResult) {
        super(context, scanResult, new ZhongYangParser(), new ZhongYangProtocol());
    }

    /**
     * A scan result of another device disconnects the current one and replaces it; the same
     * device (or null) keeps the current instance.
     */
    public static synchronized DeviceManager getInstance(ScanResult scanResult) {
        if (scanResult != null && (instance == null
                || !instance.getRxBleScanResult().getBleDevice().equals(scanResult.getBleDevice()))) {
            if (instance != null) {
                instance.removeAllListener();
                instance.triggerDisconnect();
            }
            instance = new DeviceManager(Utils.getApp(), scanResult);
        }
        return instance;
    }

    /** The advertised name of the connected treadmill. */
    public String getName() {
        return getRxBleScanResult().getBleDevice().getName();
    }
}
