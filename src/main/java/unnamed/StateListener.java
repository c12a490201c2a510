/*
 * Single-method listener the player notifies with its source, the new state and a flag.
 */
package unnamed;

/**
 * Told when the player's state changes; state 2 means the content is ready to show.
 */
public interface StateListener {

    void onStateChanged(Object source, int state, boolean flag);
}
