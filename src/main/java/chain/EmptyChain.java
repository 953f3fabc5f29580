package chain;

/** The chain without elements; folding it gives the initial value unchanged. */
public final class EmptyChain implements Chain {
    public static final EmptyChain INSTANCE = new EmptyChain();

    private EmptyChain() {
    }

    @Override
    public Object fold(Object initial, ChainFolder folder) {
        return initial;
    }
}
