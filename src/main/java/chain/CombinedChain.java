package chain;

/** A chain followed by one more element. */
public final class CombinedChain implements Chain {
    public final Chain left;
    public final ChainElement element;

    public CombinedChain(Chain left, ChainElement element) {
        this.left = left;
        this.element = element;
    }

    /** Folds the left chain first, then the element, so the order is kept. */
    @Override
    public Object fold(Object initial, ChainFolder folder) {
        return folder.invoke(left.fold(initial, folder), element);
    }
}
