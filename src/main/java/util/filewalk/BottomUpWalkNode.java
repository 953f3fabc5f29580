/*
 * Walk node that returns a directory's children one at a time and then the directory itself. After
 * that every call returns null.
 */
package util.filewalk;

import java.io.File;

public final class BottomUpWalkNode extends DirectoryWalkNode {
    public boolean rootVisited;
    public File[] children;
    public int index;
    public boolean listFailed;

    public BottomUpWalkNode(File file) {
        super(file);
    }

    @Override // util.filewalk.FileWalkNode
    public final File next() {
        // The directory is listed on the first call. If listFiles returns null, listFailed stops
        // further attempts, and only the directory itself is returned.
        if (!this.listFailed && this.children == null && (this.children = this.file.listFiles()) == null) {
            this.listFailed = true;
        }
        File[] children = this.children;
        if (children != null && this.index < children.length) {
            children.getClass();
            int i = this.index;
            this.index = i + 1;
            return children[i];
        }
        // The directory itself comes after all of its children
        if (this.rootVisited) {
            return null;
        }
        this.rootVisited = true;
        return this.file;
    }
}
