package unnamed;

/**
 * The key is fixed at construction; the value is kept as passed.
 */
public final class DataPair {
    private final String key;
    private String value;

    public DataPair(String paramString1, String paramString2) {
        this.key = paramString1;
        this.value = paramString2;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final int getValueHash() {
        return HashUtils.hash(this.value);
    }

    public final boolean matchesKey(String paramString) {
        // A null key or argument never matches. The argument goes to StringMatcher first, the
        // stored key second.
        return (this.key != null) && (paramString != null) ? StringMatcher.matches(paramString, this.key) : false;
    }

    @Override
    public final boolean equals(Object paramObject) {
        // Pairs with a null key or value are never equal to anything, not even to themselves.
        if (!(paramObject instanceof DataPair)) {
            return false;
        }
        DataPair localDataPair = (DataPair) paramObject;
        return localDataPair.key != null && localDataPair.key.equals(this.key)
                && localDataPair.value != null && localDataPair.value.equals(this.value);
    }

    @Override
    public final int hashCode() {
        // Equal pairs have equal keys and values.
        return java.util.Objects.hash(this.key, this.value);
    }
}
