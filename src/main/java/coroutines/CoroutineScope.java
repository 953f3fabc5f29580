package coroutines;

/** The scope that a coroutine runs in. */
public interface CoroutineScope {
}
