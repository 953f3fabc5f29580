package app.batch;

import app.handlers.ActivityCallback;
import app.util.AppUtils;

import java.io.IOException;
import java.io.UncheckedIOException;

/** A collection whose toString prints itself as "(this Collection)" when it holds itself. */
public abstract class AbstractCollection extends java.util.AbstractCollection {
    /** Lists the elements as "[a, b]". */
    @Override
    public String toString() {
        ActivityCallback transform = new ActivityCallback(this, 3);
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Object element : this) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            try {
                AppUtils.appendValue(sb, element, transform);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sb.append(']').toString();
    }
}
