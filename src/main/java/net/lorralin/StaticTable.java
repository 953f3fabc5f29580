/*
 * Holds the 61 predefined header fields, plus a lookup from each field name to the position of its
 * first entry. The order of the array carries meaning: a one-based wire index maps to the
 * zero-based slot before it, so inserting or reordering entries shifts every index after the
 * change. The name map is filled once, in a static initializer that runs after entries exists, and
 * is then handed out as a read-only view.
 */
package net.lorralin;

import bytes.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The HPACK static table, RFC 7541 Appendix A. Wire index i is entries[i - 1]. */
public final class StaticTable {
    /**
     * Entries with an empty value can only be matched by name. The names :method, :path, :scheme
     * and :status repeat with different values, so a lookup by name alone finds just one of them.
     */
    public static final Header[] entries = {
        new Header(":authority", ""), // 1
        new Header(":method", "GET"), // 2
        new Header(":method", "POST"), // 3
        new Header(":path", "/"), // 4
        new Header(":path", "/index.html"), // 5
        new Header(":scheme", "http"), // 6
        new Header(":scheme", "https"), // 7
        new Header(":status", "200"), // 8
        new Header(":status", "204"), // 9
        new Header(":status", "206"), // 10
        new Header(":status", "304"), // 11
        new Header(":status", "400"), // 12
        new Header(":status", "404"), // 13
        new Header(":status", "500"), // 14
        new Header("accept-charset", ""), // 15
        new Header("accept-encoding", "gzip, deflate"), // 16
        new Header("accept-language", ""), // 17
        new Header("accept-ranges", ""), // 18
        new Header("accept", ""), // 19
        new Header("access-control-allow-origin", ""), // 20
        new Header("age", ""), // 21
        new Header("allow", ""), // 22
        new Header("authorization", ""), // 23
        new Header("cache-control", ""), // 24
        new Header("content-disposition", ""), // 25
        new Header("content-encoding", ""), // 26
        new Header("content-language", ""), // 27
        new Header("content-length", ""), // 28
        new Header("content-location", ""), // 29
        new Header("content-range", ""), // 30
        new Header("content-type", ""), // 31
        new Header("cookie", ""), // 32
        new Header("date", ""), // 33
        new Header("etag", ""), // 34
        new Header("expect", ""), // 35
        new Header("expires", ""), // 36
        new Header("from", ""), // 37
        new Header("host", ""), // 38
        new Header("if-match", ""), // 39
        new Header("if-modified-since", ""), // 40
        new Header("if-none-match", ""), // 41
        new Header("if-range", ""), // 42
        new Header("if-unmodified-since", ""), // 43
        new Header("last-modified", ""), // 44
        new Header("link", ""), // 45
        new Header("location", ""), // 46
        new Header("max-forwards", ""), // 47
        new Header("proxy-authenticate", ""), // 48
        new Header("proxy-authorization", ""), // 49
        new Header("range", ""), // 50
        new Header("referer", ""), // 51
        new Header("refresh", ""), // 52
        new Header("retry-after", ""), // 53
        new Header("server", ""), // 54
        new Header("set-cookie", ""), // 55
        new Header("strict-transport-security", ""), // 56
        new Header("transfer-encoding", ""), // 57
        new Header("user-agent", ""), // 58
        new Header("vary", ""), // 59
        new Header("via", ""), // 60
        new Header("www-authenticate", ""), // 61
    };

    /** Each name mapped to the zero-based index of its first entry. */
    public static final Map<ByteString, Integer> indexByName;

    static {
        Map<ByteString, Integer> map = new HashMap<>();
        for (int i = 0; i < entries.length; i++) {
            // putIfAbsent keeps the lowest index for a repeated name. For example, ":status" maps
            // to 7 (wire index 8, value "200"), not to 13, and ":method" maps to 1.
            map.putIfAbsent(entries[i].name, i);
        }
        // Callers get a view that rejects puts and removes.
        indexByName = Collections.unmodifiableMap(map);
    }

    /**
     * Only static members, so no instances are made.
     */
    private StaticTable() {
    }
}
