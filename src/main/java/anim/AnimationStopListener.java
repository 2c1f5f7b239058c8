/*
 * A callback interface with one no-argument method, onStop.
 */
package anim;

public interface AnimationStopListener {

    void onStop();
}
