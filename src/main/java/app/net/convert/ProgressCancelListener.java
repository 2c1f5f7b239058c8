package app.net.convert;

/**
 * Told when the user cancels a loading dialog.
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
