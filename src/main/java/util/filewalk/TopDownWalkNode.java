/*
 * Walk node that returns its directory first, then its listed children in array order, and then
 * null.
 */
package util.filewalk;

import java.io.File;

public final class TopDownWalkNode extends DirectoryWalkNode {
    public boolean rootVisited;
    public File[] children;
    public int index;

    public TopDownWalkNode(File file) {
        super(file);
    }

    @Override // util.filewalk.FileWalkNode
    public final File next() {
        File file;
        File[] listed;
        // The directory itself comes before its children
        if (!this.rootVisited) {
            this.rootVisited = true;
            file = this.file;
        } else {
            File[] children = this.children;
            // Once every child has been returned, null marks the node as exhausted.
            if (children != null && this.index >= children.length) {
                file = null;
            } else {
                // The directory is listed on the second call. When listFiles returns null or an
                // empty array, the node returns null right away.
                if (children == null) {
                    File[] listFiles = this.file.listFiles();
                    this.children = listFiles;
                    if (listFiles == null) {
                        listed = new File[0];
                    } else {
                        listed = listFiles;
                    }
                    if (listed.length == 0) {
                        return null;
                    }
                }
                File[] current = this.children;
                current.getClass();
                int i = this.index;
                this.index = i + 1;
                file = current[i];
            }
        }
        return file;
    }
}
