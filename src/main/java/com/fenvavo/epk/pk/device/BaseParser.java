/*
 * Holds the KsDevice that subclasses fill from raw reply bytes in parseBytes, along with flags for
 * their parsing. AbstractDevice passes every non-empty reply through it and reads status, speed
 * and incline back.
 */
package com.fenvavo.epk.pk.device;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseParser {

    protected long lastTime;

    protected AtomicBoolean zeroSpeedFlag = new AtomicBoolean(true);
    protected AtomicBoolean abnormalFlag = new AtomicBoolean(true);
    protected boolean simulated = true;
    protected KsDevice device;

    @SuppressLint("SimpleDateFormat")
    public BaseParser() {
        device = new KsDevice();
        Log.e("BaseParser", "TreadmillDataParser create()");
    }

    public abstract void parseBytes(byte[] bytes);


    public KsDevice getKsDevice() {
        return device;
    }

    public void setKsDevice(KsDevice ksDevice) {
        this.device = ksDevice;
    }

    /**
     * Writes the simulated flag; AbstractDevice passes false once the treadmill reports a start.
     */
    public void setOnlyParseStatus(boolean onlyParseStatus) {
        this.simulated = onlyParseStatus;
    }
}
