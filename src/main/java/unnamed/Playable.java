/*
 * Declares a player's lifecycle and transport calls, together with listener registration and
 * lookup of a Resource by key.
 */
package unnamed;

/**
 * A player of timed media, such as SoundPlayer; it reports to PlayerListeners.
 */
public interface Playable {

    void addListener(PlayerListener listener);

    void prepare();

    void release();

    int getPosition();

    void pause();

    void reset();

    void play();

    void stop();

    Resource getResource(String key);
}
