package com.fenvavo.epk.pk.device;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the KsDevice that parseBytes updates. Listeners receive this instance, so setKsDevice
 * replacing it leaves earlier holders with a stale object.
 */
public abstract class BaseParser {

    protected long timestamp;

    protected AtomicBoolean statusFlag = new AtomicBoolean(true);
    protected AtomicBoolean dataFlag = new AtomicBoolean(true);
    protected boolean onlyParseStatus = true;
    protected KsDevice ksDevice;

    @SuppressLint("SimpleDateFormat")
    public BaseParser() {
        ksDevice = new KsDevice();
        Log.e("BaseParser", "TreadmillDataParser create()");
    }

    public abstract void parseBytes(byte[] bytes);


    public KsDevice getKsDevice() {
        return ksDevice;
    }

    public void setKsDevice(KsDevice ksDevice) {
        this.ksDevice = ksDevice;
    }

    public void setOnlyParseStatus(boolean onlyParseStatus) {
        this.onlyParseStatus = onlyParseStatus;
    }
}
