/*
 * Common base for the directory nodes that createNode returns, top-down or bottom-up.
 */
package util.filewalk;

import java.io.File;

public abstract class DirectoryWalkNode extends FileWalkNode {
    public DirectoryWalkNode(File file) {
        super(file);
    }
}
