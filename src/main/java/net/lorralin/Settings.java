/*
 * Holds up to ten numbered setting values, with one bit per id in presentMask recording which were
 * set. set ignores ids outside 0 to 9.
 */
package net.lorralin;

public final class Settings {
    public int presentMask;
    public final int[] values = new int[10];

    public final int getInitialWindowSize() {
        // Bit 7 (mask 128) means id 7 was set. Otherwise the default 65535 applies.
        if ((this.presentMask & 128) != 0) {
            return this.values[7];
        }
        return 65535;
    }

    public final void set(int id, int value) {
        if (id >= 0 && id < this.values.length) {
            this.presentMask = (1 << id) | this.presentMask;
            this.values[id] = value;
        }
    }
}
