package lang;

/** Throws the errors that the project's code raises, each naming what went wrong. */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    /** A header index past both HPACK tables; index is the one-based wire index. */
    public static void fail(int index, String message) {
        throw new IllegalStateException(message + index);
    }

    /** A late-initialized property read before it was set. */
    public static void uninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Passes on a checked failure as an unchecked one. */
    public static void rethrow(Throwable cause) {
        throw new RuntimeException(cause);
    }
}
