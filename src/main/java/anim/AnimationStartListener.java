/*
 * A callback interface with one no-argument method, onStart.
 */
package anim;

public interface AnimationStartListener {

    void onStart();
}
