/*
 * Copies the satellite's values when it is constructed, so later changes to the receiver's data
 * don't alter them.
 */
package gps;

import android.location.GpsSatellite;

/**
 * One satellite seen by the receiver. Sorted, the strongest signal comes first.
 */
public class SatelliteInfo implements Comparable<SatelliteInfo> {

    public final int prn;
    public final float snr;
    public final float azimuth;
    public final float elevation;
    public final boolean usedInFix;

    public SatelliteInfo(GpsSatellite satellite) {
        prn = satellite.getPrn();
        snr = satellite.getSnr();
        azimuth = satellite.getAzimuth();
        elevation = satellite.getElevation();
        usedInFix = satellite.usedInFix();
    }

    @Override
    public int compareTo(SatelliteInfo other) {
        // The arguments are swapped so that a higher SNR sorts first: snr 40 comes before 25.
        return Float.compare(other.snr, snr);
    }
}
