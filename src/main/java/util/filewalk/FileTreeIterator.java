/*
 * Iterates over the files under a start path, keeping a stack of walk nodes with one per directory
 * being listed. computeNext asks the top node for its next file, pushes a new node for each
 * subdirectory it meets and pops nodes that are exhausted. The first other file becomes the next
 * value. A start that is neither a directory nor a file ends the iteration at once, and the
 * configured direction decides whether a directory comes before or after its contents.
 */
package util.filewalk;

import app.batch.AbstractIterator;
import filetree.WalkOptions;
import lang.UnmatchedBranchException;

import java.io.File;
import java.util.ArrayDeque;

public final class FileTreeIterator extends AbstractIterator {
    public final WalkOptions config;
    public final ArrayDeque stack;

    public FileTreeIterator(WalkOptions walkOptions) {
        this.config = walkOptions;
        this.stack = new ArrayDeque();
        File file = walkOptions.start;
        if (file.isDirectory()) {
            this.stack.push(createNode(file));
        } else if (file.isFile()) {
            this.stack.push(new SingleFileNode(file));
        } else {
            this.state = 2;
        }
    }

    @Override // app.batch.AbstractIterator
    public final void computeNext() {
        File file;
        while (true) {
            FileWalkNode node = (FileWalkNode) this.stack.peek();
            if (node != null) {
                file = node.next();
                if (file == null) {
                    this.stack.pop();
                } else if (!file.equals(node.file) && file.isDirectory() && this.stack.size() < Integer.MAX_VALUE) {
                    // Descend into a subdirectory other than the node's own root
                    this.stack.push(createNode(file));
                } else {
                    // Regular files, and a node's own root directory, are handed to the caller.
                    break;
                }
            } else {
                file = null;
                break;
            }
        }
        // State 1 publishes nextValue, while state 2 marks the iteration as finished.
        if (file != null) {
            this.nextValue = file;
            this.state = 1;
        } else {
            this.state = 2;
        }
    }

    /**
     * Ordinal 0 gives a top-down node and 1 a bottom-up node. Any other ordinal throws
     * UnmatchedBranchException.
     */
    public final DirectoryWalkNode createNode(File file) {
        int ordinal = this.config.direction.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return new BottomUpWalkNode(file);
            }
            throw new UnmatchedBranchException();
        }
        return new TopDownWalkNode(file);
    }
}
