/*
 * The two orders a walk can take. createNode picks the node type by ordinal: 0 for TOP_DOWN, 1 for
 * BOTTOM_UP.
 */
package util.filewalk;

public enum WalkDirection {
    TOP_DOWN,
    BOTTOM_UP;

    WalkDirection() {
    }
}
