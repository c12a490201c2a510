package unnamed;

/**
 * Something a Playable hands out by key (see Playable.getResource).
 */
public interface Resource {
}
