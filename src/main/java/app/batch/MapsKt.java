/*
 * Builds a HashMap from FieldEntry pairs, putting them in order, so a repeated key keeps its last
 * value.
 */
package app.batch;

import lang.FieldEntry;

import java.util.HashMap;

public final class MapsKt {
    private MapsKt() {
    }

    public static HashMap hashMapOf(FieldEntry... entries) {
        HashMap map = new HashMap(entries.length * 2);
        for (FieldEntry entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
