package chain;

/** An ordered chain of elements that can be folded from the first element to the last. */
public interface Chain {
    /** Passes initial and each element in order through the folder and returns the final result. */
    Object fold(Object initial, ChainFolder folder);
}
