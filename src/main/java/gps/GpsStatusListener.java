package gps;

/**
 * What GpsManager reports about the GPS receiver.
 */
public interface GpsStatusListener {

    /**
     * @param inUse satellites used in the current fix
     * @param inSats satellites seen
     */
    void onSignalStrength(int inUse, int inSats);

    void onFixed();

    void onUnFixed();

    void onStart();

    void onStop();
}
