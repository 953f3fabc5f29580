package timeout;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** A node of the pending-timeout queue; the queue starts at the sentinel head. */
public final class PendingTimeout {
    /** How long an empty queue waits before its waiter is told it has been idle. */
    public static final long idleTimeoutMillis = TimeUnit.SECONDS.toMillis(60);
    public static final long idleTimeoutNanos = TimeUnit.MILLISECONDS.toNanos(idleTimeoutMillis);
    /** Guards the queue; waiters hold it while awaiting condition. */
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    /** The sentinel; head.next is the first pending node. */
    public static final PendingTimeout head = new PendingTimeout();

    public PendingTimeout next;
    /** The deadline in System.nanoTime() terms. */
    public long timeoutAt;
}
