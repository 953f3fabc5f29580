/*
 * Tests an HPACK header writer and reader by moving each block the writer emits into the reader's
 * input, then decoding it with the reader's own primitives in a local decoder and comparing the
 * bytes with known answers. The writer and reader keep separate dynamic tables that must evolve in
 * step, so the order of blocks within a test matters. A last test checks a few AppUtils helpers.
 */
package net.lorralin;

import app.util.AppUtils;
import app.util.ThreadLocalDefaults;
import bytes.Buffer;
import bytes.ByteString;
import http.HttpProtocol;
import org.junit.Test;

import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import static org.junit.Assert.*;

public class HpackTest {
    /**
     * The writer writes to a buffer of its own; flush() copies each block into in, which is the
     * reader's source, so every test hands the bytes on explicitly.
     */
    private final HpackWriter writer = new HpackWriter(new Buffer());
    private final Buffer in = new Buffer();
    private final HpackReader reader = new HpackReader(in);

    @Test
    public void writerOutputDecodesThroughReader() {
        Header get = new Header(":method", "GET"), path = new Header(":path", "/sample/path");
        Header custom = new Header("custom-key", "custom-value");
        // Static hit; new name with Huffman strings (RFC 7541 C.4.3); pseudo-header, not indexed.
        assertTrue(block(get, custom, path).startsWith(hex("824088" + "25a849e95ba97d7f89" + "25a849e95bb8e8b4bf04"), 22));
        assertEquals(Arrays.asList(get, custom, path), decode(3));
        Header index = new Header(":path", "/index.html"); // the entry after :path's first one
        assertEquals(hex("be85"), block(custom, index));
        assertEquals(Arrays.asList(custom, index), decode(2));

        // Shrunk to 0 (emptying the table), then set to 100: the smallest size goes first.
        writer.maxDynamicTableSize = 100;
        // A smallest size of 0 plus the update flag makes the next block open with two size
        // updates, 0 and then 100, so decode(5) below reads two updates and three headers.
        writer.smallestHeaderTableSize = 0;
        writer.emitDynamicTableSizeUpdate = true;
        Header a = new Header("x-a", "1"), b = new Header("x-b", "2");
        // With 100 bytes, custom (10+12+32 = 54) and a (3+1+32 = 36) fit in 90 bytes, but adding b
        // (36) reaches 126, so custom, the oldest, is evicted.
        assertTrue(block(custom, a, b).startsWith(hex("203f45"), 3));
        assertEquals(Arrays.asList(custom, a, b), decode(5));
        // Inserting b evicted custom, the oldest, on both sides; b is still indexed (newest: 62).
        assertTrue(block(b, custom).startsWith(hex("be40"), 2));
        assertEquals(Arrays.asList(b, custom), decode(2));
        // After b and custom are decoded, custom is reinserted and a is evicted, leaving b (36)
        // and custom (54), which is 90 bytes.
        assertEquals(90, reader.dynamicTableByteCount);
        assertEquals(hex("4004782d75700131"), block(new Header("X-Up", "1"))); // sent lowercase
        assertEquals("x-up", decode(1).get(0).name.utf8());
        // decode() must have consumed every byte the writer produced, so the empty source throws
        // on the next read.
        assertThrows(UncheckedIOException.class, () -> reader.source.readByte()); // all bytes read
    }

    @Test
    public void integerAndHuffmanKnownAnswers() {
        // 10 fits in the 5-bit prefix and takes one byte; 1337 fills the prefix with 31, and the
        // remaining 1306 = 10*128 + 26 follows as 7-bit groups, low group first with the
        // continuation bit set.
        int[][] ints = {{10, 31}, {1337, 31}, {42, 255}}; // value, prefix mask
        String[] wire = {"0a", "1f9a0a", "2a"};
        for (int i = 0; i < ints.length; i++) {
            writer.writeInt(ints[i][0], ints[i][1], 0);
            assertEquals(hex(wire[i]), flush());
            assertEquals(ints[i][0], reader.readInt(reader.source.readByte() & 0xff, ints[i][1]));
        }
        assertStringCoding("www.example.com", hex("8cf1e3c2e5f23a6ba0ab90f4ff"));
        assertStringCoding("no-cache", hex("86a8eb10649cbf"));
        // Every byte value, padded so that Huffman coding is shorter, round trips.
        byte[] all = new byte[2000];
        for (int i = 0; i < all.length; i++) {
            // The bytes after the first 256 are '0', which has a 5-bit Huffman code, so the whole
            // string is shorter when Huffman-coded.
            all[i] = (byte) (i < 256 ? i : '0');
        }
        writer.writeByteString(ByteString.of(all));
        // The length of 2000 does not fit in the 7-bit prefix, so the first byte has the Huffman
        // bit and all prefix bits set.
        assertEquals(0xff, flush().getByte(0) & 0xff); // Huffman flag, length past the prefix
        assertEquals(ByteString.of(all), reader.readByteString());
    }

    @Test
    public void dynamicTableEvictsOldestAndRejectsIndexPastEnd() {
        // Each entry costs 2+1+32 = 35 bytes, so the third insert (105 bytes) evicts h1.
        reader.maxDynamicTableSize = 100; // room for two 35-byte entries
        for (String name : new String[] {"h1", "h2", "h3"}) {
            reader.insertIntoDynamicTable(new Header(name, "v"));
        }
        assertEquals(3, reader.headerList.size());
        // Index 61, counted from zero past the static table, is the newest dynamic entry; h1 has
        // been evicted, so there is no third entry.
        assertEquals("h3", reader.getHeaderName(61).utf8());
        assertEquals("h2", reader.getHeaderName(62).utf8());
        Exception e = assertThrows(IllegalStateException.class, () -> reader.getHeaderName(63));
        // The message reports the index one-based, one more than the argument.
        assertEquals("Header index too large 64", e.getMessage());
        // Recovering one byte evicts one whole entry, h2, the oldest left, so h3 keeps index 61.
        assertEquals(1, reader.evictToRecoverBytes(1));
        assertEquals("h3", reader.getHeaderName(61).utf8());
    }

    @Test
    public void appUtils() throws ParseException {
        assertEquals(HttpProtocol.HTTP_2, AppUtils.parseProtocol("h2"));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.parseProtocol("h9"));
        assertFalse(AppUtils.isMethodWithoutBody("GET") || AppUtils.isMethodWithoutBody("HEAD"));
        assertTrue(AppUtils.isMethodWithoutBody("get"));
        SimpleDateFormat format = (SimpleDateFormat) new ThreadLocalDefaults(1).get();
        assertEquals(784111777000L, format.parse("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        // Day 32 is rejected, so the returned format parses strictly.
        assertThrows(ParseException.class, () -> format.parse("Sun, 32 Nov 1994 08:49:37 GMT"));
    }

    private void assertStringCoding(String s, ByteString encoded) {
        writer.writeByteString(ByteString.encodeUtf8(s));
        assertEquals(encoded, flush());
        assertEquals(s, reader.readByteString().utf8());
    }

    private ByteString block(Header... headers) {
        writer.writeHeaders(new ArrayList<>(Arrays.asList(headers)));
        return flush();
    }

    /** Moves the writer's output to the reader's input and returns it. */
    private ByteString flush() {
        // Draining the writer's whole output makes each call return only the bytes written since
        // the previous call.
        ByteString bytes = writer.out.readByteString(writer.out.size);
        in.write(bytes);
        return bytes;
    }

    /** Reads count representations (size updates included) with the reader's primitives. */
    private List<Header> decode(int count) {
        List<Header> headers = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // The leading bits pick the representation: 1 means indexed with a 7-bit index, 001 a
            // table size update with a 5-bit size, 01 a literal with indexing and a 6-bit name
            // index, and anything else a literal that is not indexed, with a 4-bit name index.
            int b = reader.source.readByte() & 0xff;
            if (b >= 0x80) {
                // HPACK indices are one-based; indices past the static table address the dynamic
                // table, whose newest entry sits just after dynamicTableHead.
                int i = reader.readInt(b, 127) - 1, s = StaticTable.entries.length;
                headers.add(i < s ? StaticTable.entries[i] : reader.dynamicTable[reader.dynamicTableHead + 1 + i - s]);
            } else if ((b & 0xe0) == 0x20) {
                reader.maxDynamicTableSize = reader.readInt(b, 31);
                // A smaller maximum evicts entries until the table fits, which mirrors what the
                // writer did on its side.
                reader.evictToRecoverBytes(reader.dynamicTableByteCount - reader.maxDynamicTableSize);
            } else {
                boolean indexing = (b & 0xc0) == 0x40;
                int index = reader.readInt(b, indexing ? 63 : 15) - 1;
                // A name index of 0 (here -1) means a literal name follows; otherwise the name is
                // taken from the tables.
                ByteString name = index < 0 ? reader.readByteString() : reader.getHeaderName(index);
                Header header = new Header(name, reader.readByteString());
                headers.add(header);
                if (indexing) {
                    reader.insertIntoDynamicTable(header);
                }
            }
        }
        return headers;
    }

    private static ByteString hex(String hex) {
        return ByteString.of(HexFormat.of().parseHex(hex));
    }
}
