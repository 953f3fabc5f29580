/*
 * Base for walk nodes: each wraps one File and hands out files through next until it returns null.
 */
package util.filewalk;

import java.io.File;

public abstract class FileWalkNode {
    public final File file;

    public abstract File next();

    public FileWalkNode(File file) {
        this.file = file;
    }
}
