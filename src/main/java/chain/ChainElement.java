package chain;

/** A chain of one element. */
public class ChainElement implements Chain {
    /** Tells elements apart. */
    public final String name;

    public ChainElement(String name) {
        this.name = name;
    }

    /** Gives folder.invoke(initial, this). */
    @Override
    public Object fold(Object initial, ChainFolder folder) {
        return folder.invoke(initial, this);
    }

    @Override
    public String toString() {
        return name;
    }
}
