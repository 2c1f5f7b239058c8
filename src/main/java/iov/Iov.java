package iov;

import databinder.MDataBinder;

/**
 * Holds the data binder that the app registers once at start-up.
 */
public final class Iov {

    private static final Iov INSTANCE = new Iov();
    private MDataBinder dataBinder;

    private Iov() {
    }

    public static Iov getInstance() {
        return INSTANCE;
    }

    public void init(MDataBinder dataBinder) {
        this.dataBinder = dataBinder;
    }

    public MDataBinder getDataBinder() {
        return dataBinder;
    }
}
