/*
 * Receives named events from a Playable with an optional payload; SoundPlayer sends "stopped" with
 * null.
 */
package unnamed;

public interface PlayerListener {

    public void onEvent(Playable source, String event, Object payload);
}
