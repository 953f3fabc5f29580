package filetree;

import java.io.File;

import util.filewalk.WalkDirection;

/** Where a file-tree walk starts and in which order it visits directories. */
public final class WalkOptions {
    /** The file or directory the walk starts at. */
    public final File start;
    /** Whether a directory comes before its children (top-down) or after them (bottom-up). */
    public final WalkDirection direction;

    public WalkOptions(File start, WalkDirection direction) {
        this.start = start;
        this.direction = direction;
    }
}
