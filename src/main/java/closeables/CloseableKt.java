package closeables;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableKt {
    private CloseableKt() {
    }

    /** Closes the resource; a failure while closing after an earlier one is kept as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
