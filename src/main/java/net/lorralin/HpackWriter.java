/*
 * Encodes HTTP/2 header lists into out using HPACK. Each header is sent as an index into the
 * static or dynamic table when possible, otherwise as a literal, with strings Huffman-coded when
 * that is shorter. The writer keeps its own dynamic table, laid out like the reader's: filled from
 * the array's end toward its front, with dynamicTableHead as the next free slot. Headers it sends
 * with indexing are inserted in the same order the peer inserts them. A pending table size update,
 * flagged by emitDynamicTableSizeUpdate, is written at the start of the next block.
 */
package net.lorralin;

import app.batch.ArraysKt;
import bytes.Buffer;
import bytes.ByteString;
import objects.ObjectEquality;

import java.util.ArrayList;
import java.util.Arrays;

public final class HpackWriter {
    public Header[] dynamicTable;
    public int dynamicTableByteCount;
    public int dynamicTableCount;
    public int dynamicTableHead;
    public boolean emitDynamicTableSizeUpdate;
    public final Buffer out;
    /**
     * Integer.MAX_VALUE means no smaller size is pending.
     */
    public int smallestHeaderTableSize;
    public int maxDynamicTableSize;

    public HpackWriter(Buffer buffer) {
        this.out = buffer;
        this.smallestHeaderTableSize = Integer.MAX_VALUE;
        this.maxDynamicTableSize = 4096;
        this.dynamicTable = new Header[8];
        this.dynamicTableHead = 7;
    }

    /**
     * Evicts from the oldest end as the reader does. After the shift, the vacated front slots are
     * also set to null so the array keeps no references to evicted headers.
     */
    public final void evictToRecoverBytes(int bytesToRecover) {
        int evicted = 0;
        if (bytesToRecover > 0) {
            int position = this.dynamicTable.length - 1;
            int head;
            // Evict the oldest entries, which sit at the end of the table
            while (true) {
                head = this.dynamicTableHead;
                if (position < head || bytesToRecover <= 0) {
                    break;
                }
                Header header = this.dynamicTable[position];
                header.getClass();
                bytesToRecover -= header.size;
                this.dynamicTableByteCount -= header.size;
                this.dynamicTableCount--;
                evicted++;
                position--;
            }
            Header[] table = this.dynamicTable;
            int from = head + 1;
            System.arraycopy(table, from, table, head + 1 + evicted, this.dynamicTableCount);
            Header[] shifted = this.dynamicTable;
            int clearFrom = this.dynamicTableHead + 1;
            Arrays.fill(shifted, clearFrom, clearFrom + evicted, null);
            this.dynamicTableHead += evicted;
        }
    }

    /**
     * An entry bigger than maxDynamicTableSize clears the whole table and is not stored. Otherwise
     * room is made and the entry is written at the head slot.
     */
    public final void insertIntoDynamicTable(Header header) {
        int size = header.size;
        int maxSize = this.maxDynamicTableSize;
        if (size > maxSize) {
            Header[] table = this.dynamicTable;
            ArraysKt.fill(table, 0, table.length);
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTableCount = 0;
            this.dynamicTableByteCount = 0;
            return;
        }
        // Example: 4000 bytes used, a 200-byte header and a 4096 limit recover 104 bytes from the
        // oldest entries.
        evictToRecoverBytes((this.dynamicTableByteCount + size) - maxSize);
        int newCount = this.dynamicTableCount + 1;
        Header[] table = this.dynamicTable;
        if (newCount > table.length) {
            // Grow the table, keeping the entries at its end
            Header[] grown = new Header[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            // The old array was full, so the next free slot becomes the last one of the new first
            // half.
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int head = this.dynamicTableHead;
        this.dynamicTableHead = head - 1;
        this.dynamicTable[head] = header;
        this.dynamicTableCount++;
        this.dynamicTableByteCount += size;
    }

    public final void writeByteString(ByteString data) {
        data.getClass();
        int size = data.size();
        // Sums the Huffman code length of every byte. Example: ten bytes with 5-bit codes give 50
        // bits, which round up to 7 bytes, fewer than 10, so Huffman is used. A tie keeps the raw
        // form.
        long encodedBits = 0;
        for (int i = 0; i < size; i++) {
            byte b = data.getByte(i);
            encodedBits += HuffmanTable.codeLengths[b & 255];
        }
        // Huffman-code the string only when that makes it shorter
        if ((int) ((encodedBits + 7) >> 3) < data.size()) {
            Buffer buffer = new Buffer();
            int dataSize = data.size();
            long accumulator = 0;
            int pendingBits = 0;
            for (int i = 0; i < dataSize; i++) {
                byte b = data.getByte(i);
                int symbol = b & 255;
                int code = HuffmanTable.codes[symbol];
                byte codeLength = HuffmanTable.codeLengths[symbol];
                // Each code is shifted in below the bits already pending. Whenever eight or more
                // are pending, the oldest eight are shifted down and written.
                accumulator = (accumulator << codeLength) | code;
                pendingBits += codeLength;
                while (pendingBits >= 8) {
                    pendingBits -= 8;
                    buffer.writeByte((int) (accumulator >> pendingBits));
                }
            }
            // Example with 3 bits pending: shifting left by 5 moves them to the top of the byte,
            // and 255 >>> 3 = 31 sets the low five bits.
            if (pendingBits > 0) {
                // Pad the last byte with ones
                buffer.writeByte((int) ((accumulator << (8 - pendingBits)) | (255 >>> pendingBits)));
            }
            ByteString encoded = buffer.readByteString(buffer.size);
            // Setting 128 on the length byte marks the string as Huffman-coded, with a 7-bit
            // length prefix.
            writeInt(encoded.size(), 127, 128);
            this.out.write(encoded);
            return;
        }
        writeInt(data.size(), 127, 0);
        this.out.write(data);
    }

    public final void writeHeaders(ArrayList headers) {
        boolean startsWith;
        // A pending table size update must open the block. If the size shrank and then grew again,
        // the smallest size goes first so the peer evicts down to it, then the current maximum
        // follows. This table evicts down to the same size.
        if (this.emitDynamicTableSizeUpdate) {
            int smallest = this.smallestHeaderTableSize;
            if (smallest < this.maxDynamicTableSize) {
                writeInt(smallest, 31, 32);
            }
            evictToRecoverBytes(this.dynamicTableByteCount - Math.min(smallest, this.maxDynamicTableSize));
            this.emitDynamicTableSizeUpdate = false;
            this.smallestHeaderTableSize = Integer.MAX_VALUE;
            writeInt(this.maxDynamicTableSize, 31, 32);
        }
        int count = headers.size();
        for (int i = 0; i < count; i++) {
            Header header = (Header) headers.get(i);
            // Names are matched lowercased, while values are compared exactly.
            ByteString name = header.name.toAsciiLowercase();
            ByteString value = header.value;
            // staticIndex is zero-based, so index is the one-based HPACK index.
            Integer staticIndex = (Integer) StaticTable.indexByName.get(name);
            int nameIndex = -1;
            int headerIndex = -1;
            if (staticIndex != null) {
                int index = staticIndex.intValue() + 1;
                // For one-based indexes 2 to 7, both the matched static entry and the one after it
                // are compared by value. A full match on either is sent as a single index.
                if (2 <= index && index < 8) {
                    Header[] entries = StaticTable.entries;
                    if (ObjectEquality.equal(entries[staticIndex.intValue()].value, value)) {
                        headerIndex = index;
                        nameIndex = index;
                    } else if (ObjectEquality.equal(entries[index].value, value)) {
                        headerIndex = staticIndex.intValue() + 2;
                        nameIndex = index;
                    } else {
                        nameIndex = index;
                    }
                } else {
                    nameIndex = index;
                }
            }
            // Without a full static match, the dynamic table is searched from newest to oldest. A
            // name-only hit there is used only if no static name matched.
            if (headerIndex == -1) {
                // Look for the header in the dynamic table
                int position = this.dynamicTableHead + 1;
                int length = this.dynamicTable.length;
                while (true) {
                    if (position >= length) {
                        break;
                    }
                    Header entry = this.dynamicTable[position];
                    entry.getClass();
                    if (ObjectEquality.equal(entry.name, name)) {
                        Header matching = this.dynamicTable[position];
                        matching.getClass();
                        if (ObjectEquality.equal(matching.value, value)) {
                            // position - dynamicTableHead is 1 for the newest entry, so dynamic
                            // indexes start right after the static table.
                            headerIndex = (position - this.dynamicTableHead) + StaticTable.entries.length;
                            break;
                        }
                        if (nameIndex == -1) {
                            nameIndex = (position - this.dynamicTableHead) + StaticTable.entries.length;
                        }
                    }
                    position++;
                }
            }
            if (headerIndex != -1) {
                // Indexed header field: the 128 bit with a 7-bit index.
                writeInt(headerIndex, 127, 128);
            } else if (nameIndex != -1) {
                ByteString prefix = Header.PSEUDO_PREFIX;
                name.getClass();
                prefix.getClass();
                // Names for which name.startsWith(prefix, prefix.size()) holds, except
                // Header.TE_HEADER_NAME, are written without indexing.
                if (name.startsWith(prefix, prefix.size()) && !ObjectEquality.equal(Header.TE_HEADER_NAME, name)) {
                    startsWith = true;
                } else {
                    startsWith = false;
                }
                if (startsWith) {
                    // Literal without indexing, using a 4-bit index prefix and a zero pattern. The
                    // table is left unchanged, as the peer also leaves its table unchanged.
                    writeInt(nameIndex, 15, 0);
                    writeByteString(value);
                } else {
                    // Literal with incremental indexing, using a 6-bit prefix and pattern 64. Both
                    // sides then add the header to their tables.
                    writeInt(nameIndex, 63, 64);
                    writeByteString(value);
                    insertIntoDynamicTable(header);
                }
            } else {
                // 64 with a zero index announces a literal new name, sent as a string before the
                // value, and the header is indexed.
                this.out.writeByte(64);
                writeByteString(name);
                writeByteString(value);
                insertIntoDynamicTable(header);
            }
        }
    }

    /**
     * value goes into the low bits under prefixMask, and bits supplies the pattern above them.
     * Example: 1337 with prefix 31 writes 31 | bits, then 154 (128 | 26), then 10, since 1337 - 31
     * = 1306 = 10 * 128 + 26.
     */
    public final void writeInt(int value, int prefixMask, int bits) {
        Buffer buffer = this.out;
        if (value < prefixMask) {
            buffer.writeByte(value | bits);
            return;
        }
        // Saturate the prefix, then write the rest in 7-bit groups, low bits first
        buffer.writeByte(bits | prefixMask);
        int remaining = value - prefixMask;
        while (remaining >= 128) {
            buffer.writeByte(128 | (remaining & 127));
            remaining >>>= 7;
        }
        buffer.writeByte(remaining);
    }
}
