package androidx.activity;

public final class StringHelper {
    private StringHelper() {
    }

    /** Joins a and b; a null b gives "null". */
    public static String concat(String a, Object b) {
        return a + b;
    }
}
