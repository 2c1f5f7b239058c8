/*
 * Callback interface with paired hooks for a start and a stop event.
 */
package app.camera;

public interface StartStopListener {
    void onStart();

    void onStop();
}
