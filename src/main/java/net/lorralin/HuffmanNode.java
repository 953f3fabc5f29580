package net.lorralin;

/** A node of the Huffman decode tree, which is walked 8 bits per level. */
public final class HuffmanNode {
    /** 256 children indexed by the next 8 bits; null for a terminal node. */
    public final HuffmanNode[] children;
    /** The decoded byte of a terminal node. */
    public final int symbol;
    /** How many of the last 8 bits the terminal's code uses (1..8). */
    public final int terminalBitCount;

    /** An internal node. */
    public HuffmanNode() {
        this.children = new HuffmanNode[256];
        this.symbol = 0;
        this.terminalBitCount = 0;
    }

    /** A terminal node for symbol, whose code ends with bits bits at this level. */
    public HuffmanNode(int symbol, int bits) {
        this.children = null;
        this.symbol = symbol;
        this.terminalBitCount = bits;
    }
}
