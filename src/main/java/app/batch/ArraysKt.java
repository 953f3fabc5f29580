package app.batch;

import java.util.Arrays;

public final class ArraysKt {
    private ArraysKt() {
    }

    /** Clears the slots from (inclusive) to (exclusive) to null. */
    public static void fill(Object[] array, int from, int to) {
        Arrays.fill(array, from, to, null);
    }
}
