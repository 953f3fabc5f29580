/*
 * Holds one header name and value as byte strings and works out its dynamic-table size once, when
 * it is built. Two headers are equal when their names and values match.
 */
package net.lorralin;

import bytes.ByteString;

/** One HPACK header field. */
public final class Header {
    public static final ByteString PSEUDO_PREFIX = ByteString.encodeUtf8(":");
    public static final ByteString TE_HEADER_NAME = ByteString.encodeUtf8("te");

    public final ByteString name;
    public final ByteString value;
    /** The size the entry counts in a dynamic table: 32 plus its name and value bytes (RFC 7541 4.1). */
    public final int size;

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        // For example, ":method" (7 bytes) with "GET" (3 bytes) gives 32 + 7 + 3 = 42.
        this.size = 32 + name.size() + value.size();
    }

    public Header(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    @Override
    public boolean equals(Object other) {
        // The derived size is left out of the comparison, since it follows from the name and
        // value.
        return other instanceof Header && name.equals(((Header) other).name) && value.equals(((Header) other).value);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return name.utf8() + ": " + value.utf8();
    }
}
