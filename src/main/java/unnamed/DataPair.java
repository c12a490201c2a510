/*
 * A string key/value pair. Equality needs both keys and both values to be non-null and equal, and
 * hashCode hashes the same two fields. matchesKey passes the given name and the key to
 * StringMatcher.
 */
package unnamed;

public final class DataPair {
    private final String key;
    private String value;

    public DataPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final int getValueHash() {
        // Hashes only the value, through HashUtils.
        return HashUtils.hash(this.value);
    }

    public final boolean matchesKey(String name) {
        // False whenever the key or the given name is null; the name goes first to StringMatcher.
        return (this.key != null) && (name != null) ? StringMatcher.matches(name, this.key) : false;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof DataPair)) {
            return false;
        }
        DataPair pair = (DataPair) other;
        // A pair whose key or value is null is equal to no pair at all.
        return pair.key != null && pair.key.equals(this.key)
                && pair.value != null && pair.value.equals(this.value);
    }

    @Override
    public final int hashCode() {
        // Equal pairs have equal keys and values.
        return java.util.Objects.hash(this.key, this.value);
    }
}
