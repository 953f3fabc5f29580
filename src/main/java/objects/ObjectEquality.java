package objects;

public final class ObjectEquality {
    private ObjectEquality() {
    }

    /** Null-safe equality: two nulls are equal, otherwise a.equals(b). */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
