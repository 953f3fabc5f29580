/*
 * Tests a file-tree iterator in both walk directions, and then several helpers: value appending, a
 * collection's toString that refers to itself, chain concatenation and folding, the queue of
 * pending timeouts, and closeFinally and checkNotNull. Each test stands alone, except that the
 * timeout test edits static state and restores it in a finally block.
 */
package util.filewalk;

import static org.junit.Assert.*;

import app.batch.AbstractCollection;
import app.util.AppUtils;
import chain.*;
import closeables.CloseableKt;
import filetree.WalkOptions;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import timeout.PendingTimeout;

public class FileWalkAndHelpersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Drains the iterator into a list, keeping the order of visits so that the tests can check it.
     */
    private static List<File> walk(File start, WalkDirection direction) {
        List<File> files = new ArrayList<>();
        for (Iterator<?> it = new FileTreeIterator(new WalkOptions(start, direction)); it.hasNext(); ) {
            files.add((File) it.next());
        }
        return files;
    }

    @Test public void walksTreeInBothDirections() throws IOException {
        File dir = tmp.newFolder("d"), sub = tmp.newFolder("d", "sub");
        File a = tmp.newFile("d/a.txt"), b = tmp.newFile("d/sub/b.txt");
        List<File> down = walk(dir, WalkDirection.TOP_DOWN);
        assertEquals(new HashSet<>(Arrays.asList(dir, sub, a, b)), new HashSet<>(down));
        // The size check, next to the set comparison, proves each file is visited exactly once.
        assertEquals(4, down.size());
        assertEquals(dir, down.get(0));
        // Top-down visits the start directory first and a directory before the files in it.
        assertTrue(down.indexOf(sub) < down.indexOf(b));
        List<File> up = walk(dir, WalkDirection.BOTTOM_UP);
        assertEquals(new HashSet<>(down), new HashSet<>(up));
        assertEquals(4, up.size());
        // Bottom-up reverses that order: contents come before their directory, and the start
        // directory comes last.
        assertEquals(dir, up.get(3));
        assertTrue(up.indexOf(b) < up.indexOf(sub));
        // A start that is a plain file yields only itself, and a missing start yields nothing.
        assertEquals(Collections.singletonList(b), walk(b, WalkDirection.TOP_DOWN));
        assertEquals(Collections.emptyList(), walk(new File(dir, "missing"), WalkDirection.BOTTOM_UP));
    }

    @Test public void appendValueFormats() throws IOException {
        StringBuilder sb = new StringBuilder();
        // The transform is used when one is given; without it, null is written as "null" and a
        // char or number is written as is.
        AppUtils.appendValue(sb, 5, v -> "five");
        AppUtils.appendValue(sb, null, null);
        AppUtils.appendValue(sb, 'c', null);
        AppUtils.appendValue(sb, 42, null);
        assertEquals("fivenullc42", sb.toString());
        List<Object> items = new ArrayList<>();
        AbstractCollection self = new AbstractCollection() {
            @Override public Iterator<Object> iterator() { return items.iterator(); }
            @Override public int size() { return items.size(); }
        };
        items.add("x");
        items.add(self);
        // toString walks the iterator and prints a reference to the collection itself as "(this
        // Collection)" instead of recursing.
        assertEquals("[x, (this Collection)]", self.toString());
    }

    @Test public void plusKeepsOrder() {
        ChainElement a = new ChainElement("a"), b = new ChainElement("b"), c = new ChainElement("c");
        // Adding the empty chain returns the left element itself, not a new chain.
        assertSame(a, AppUtils.plus(a, EmptyChain.INSTANCE));
        Chain abc = AppUtils.plus(a, AppUtils.plus(b, c));
        List<String> names = new ArrayList<>();
        abc.fold(null, new ChainFolder(0) {
            @Override public Object invoke(Object acc, Object e) {
                names.add(((ChainElement) e).name);
                return acc;
            }
        });
        assertEquals(Arrays.asList("a", "b", "c"), names);
        // Folding the empty chain returns the initial value unchanged.
        assertSame("x", EmptyChain.INSTANCE.fold("x", new ChainFolder(1)));
    }

    @Test public void awaitTimeoutUnlinksExpiredAndWaitsForPending() throws InterruptedException {
        PendingTimeout node = new PendingTimeout(), later = new PendingTimeout();
        // awaitTimeout is called with the shared lock held, and the test edits the queue only
        // while it holds that lock.
        PendingTimeout.lock.lock();
        try {
            node.timeoutAt = System.nanoTime() - 1;
            node.next = later;
            PendingTimeout.head.next = node;
            // The first node is already due, so it is unlinked from head, its next is cleared and
            // it is returned.
            assertSame(node, AppUtils.awaitTimeout());
            assertSame(later, PendingTimeout.head.next);
            assertNull(node.next);
            long start = System.nanoTime();
            later.timeoutAt = start + 5_000_000L;
            // The next node is due in 5 ms, so the call waits at least that long, returns null and
            // leaves the node linked.
            assertNull(AppUtils.awaitTimeout());
            assertTrue(System.nanoTime() - start >= 5_000_000L);
            assertSame(later, PendingTimeout.head.next);
        } finally {
            // head is static, so clearing it keeps a leftover node from reaching other tests.
            PendingTimeout.head.next = null;
            PendingTimeout.lock.unlock();
        }
    }

    @Test public void closeFinallyAndCheckNotNull() throws IOException {
        Closeable failing = () -> { throw new IOException("close"); };
        IOException first = new IOException("first");
        // With a pending exception, a failure in close() is added to it as suppressed; with null,
        // the failure from close() is thrown.
        CloseableKt.closeFinally(failing, first);
        assertEquals("close", first.getSuppressed()[0].getMessage());
        assertEquals("close", assertThrows(IOException.class,
                () -> CloseableKt.closeFinally(failing, null)).getMessage());
        AppUtils.checkNotNull("v", "msg");
        assertEquals("msg", assertThrows(NullPointerException.class,
                () -> AppUtils.checkNotNull(null, "msg")).getMessage());
    }
}
