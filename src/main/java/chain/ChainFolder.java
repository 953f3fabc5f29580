package chain;

import lang.UnmatchedBranchException;

/** One step of a chain fold, chosen by kind. */
public class ChainFolder {
    public final int kind;

    public ChainFolder(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 adds element to the accumulated chain and gives the combined chain; any other kind
     * throws UnmatchedBranchException.
     */
    public Object invoke(Object accumulated, Object element) {
        if (kind == 1) {
            return new CombinedChain((Chain) accumulated, (ChainElement) element);
        }
        throw new UnmatchedBranchException();
    }
}
