/*
 * Appends every element of one list to the end of another, in order.
 */
package app.batch;

import java.util.ArrayList;

public final class ListHelpers {
    private ListHelpers() {
    }

    public static void addAll(ArrayList destination, ArrayList elements) {
        destination.addAll(elements);
    }
}
