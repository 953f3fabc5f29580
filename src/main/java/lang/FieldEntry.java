package lang;

/** A key and its value, the pieces that MapsKt.hashMapOf builds a map from. */
public final class FieldEntry {
    public final Object key;
    public final Object value;

    public FieldEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
