/*
 * Decodes HPACK header-block primitives for HTTP/2: prefixed integers, length-prefixed strings
 * that may be Huffman-coded, and a dynamic table of recently seen headers. The table is an array
 * filled from its end toward its front. dynamicTableHead is the next free slot, the newest entry
 * sits at head + 1 and the oldest at the last slot. dynamicTableByteCount sums the header sizes
 * and is kept within maxDynamicTableSize, 4096 at start. getHeaderName maps indexes past the
 * static table onto this array, newest first, and every inserted header is also appended to
 * headerList.
 */
package net.lorralin;

import app.batch.ArraysKt;
import bytes.Buffer;
import bytes.BufferSource;
import bytes.ByteString;
import lang.ErrorHelper;

import java.util.ArrayList;

public final class HpackReader {
    public Header[] dynamicTable;
    public int dynamicTableByteCount;
    public int dynamicTableCount;
    public int dynamicTableHead;
    public final ArrayList headerList;
    public int maxDynamicTableSize;
    public final BufferSource source;

    public HpackReader(InputSource inputSource) {
        BufferSource bufferSource = new BufferSource(inputSource);
        this.source = bufferSource;
        this.maxDynamicTableSize = 4096;
        this.headerList = new ArrayList();
        this.dynamicTable = new Header[8];
        this.dynamicTableHead = 7;
    }

    /**
     * Removes entries from the oldest end until at least bytesToRecover bytes are freed, then
     * slides the survivors toward the array's end and returns how many were removed. Example:
     * length 8, head 4, entries at 5, 6 and 7. Evicting one drops slot 7, copies slots 5 and 6 to
     * 6 and 7, and moves head to 5. Zero or less evicts nothing.
     */
    public final int evictToRecoverBytes(int bytesToRecover) {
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
                int size = header.size;
                bytesToRecover -= size;
                this.dynamicTableByteCount -= size;
                this.dynamicTableCount--;
                evicted++;
                position--;
            }
            Header[] table = this.dynamicTable;
            int from = head + 1;
            System.arraycopy(table, from, table, head + 1 + evicted, this.dynamicTableCount);
            this.dynamicTableHead += evicted;
        }
        return evicted;
    }

    /**
     * Indexes within the static table's bounds return a static name. Larger ones count into the
     * dynamic table, where the first index past the static table lands on head + 1, the newest
     * entry. Indexes outside both go to ErrorHelper.fail.
     */
    public final ByteString getHeaderName(int index) {
        if (index >= 0) {
            Header[] staticEntries = StaticTable.entries;
            if (index <= staticEntries.length - 1) {
                return staticEntries[index].name;
            }
        }
        int dynamicIndex = (index - StaticTable.entries.length) + this.dynamicTableHead + 1;
        if (dynamicIndex >= 0) {
            Header[] table = this.dynamicTable;
            if (dynamicIndex < table.length) {
                Header header = table[dynamicIndex];
                header.getClass();
                return header.name;
            }
        }
        ErrorHelper.fail(index + 1, "Header index too large ");
        return null;
    }

    public final void insertIntoDynamicTable(Header header) {
        // The header goes into headerList in every case, even when the table is then emptied
        // below.
        this.headerList.add(header);
        int size = header.size;
        int maxSize = this.maxDynamicTableSize;
        // A header larger than the whole limit can never fit, so the table is cleared and the
        // header is not stored.
        if (size > maxSize) {
            Header[] table = this.dynamicTable;
            ArraysKt.fill(table, 0, table.length);
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTableCount = 0;
            this.dynamicTableByteCount = 0;
            return;
        }
        // Frees just enough of the oldest bytes for the new entry. Example: 4000 bytes used, a
        // 200-byte header and a 4096 limit recover 104 bytes.
        evictToRecoverBytes((this.dynamicTableByteCount + size) - maxSize);
        int newCount = this.dynamicTableCount + 1;
        Header[] table = this.dynamicTable;
        if (newCount > table.length) {
            // Grow the table, keeping the entries at its end
            Header[] grown = new Header[table.length * 2];
            System.arraycopy(table, 0, grown, table.length, table.length);
            // The old array was full, so its entries now fill the second half and the next free
            // slot is the last one of the first half.
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int head = this.dynamicTableHead;
        this.dynamicTableHead = head - 1;
        this.dynamicTable[head] = header;
        this.dynamicTableCount++;
        this.dynamicTableByteCount += size;
    }

    public final ByteString readByteString() {
        byte firstByte = this.source.readByte();
        // The high bit of the length byte marks a Huffman-coded string
        boolean huffmanCoded = (firstByte & 128) == 128;
        // The low seven bits begin the length, decoded with a 7-bit prefix as readInt describes.
        long length = readInt((firstByte & 255) & 127, 127);
        if (huffmanCoded) {
            Buffer buffer = new Buffer();
            HuffmanNode root = HuffmanTable.root;
            HuffmanNode node = root;
            long read = 0;
            int accumulator = 0;
            int bitCount = 0;
            // Each input byte is appended to accumulator. While eight or more bits are pending,
            // the top eight select a child of the current node. A leaf emits its symbol and
            // consumes only its terminalBitCount bits; an inner node consumes all eight and is
            // descended into.
            while (read < length) {
                read++;
                byte next = this.source.readByte();
                accumulator = (accumulator << 8) | (next & 255);
                bitCount += 8;
                while (bitCount >= 8) {
                    HuffmanNode[] children = node.children;
                    children.getClass();
                    node = children[(accumulator >>> (bitCount - 8)) & 255];
                    node.getClass();
                    if (node.children == null) {
                        buffer.writeByte(node.symbol);
                        bitCount -= node.terminalBitCount;
                        node = root;
                    } else {
                        bitCount -= 8;
                    }
                }
            }
            // Decode what is left in the last partial byte
            while (bitCount > 0) {
                HuffmanNode[] children = node.children;
                children.getClass();
                HuffmanNode child = children[(accumulator << (8 - bitCount)) & 255];
                child.getClass();
                int terminalBits = child.terminalBitCount;
                // Stops at padding: either the remaining bits reach only an inner node, or the
                // code found needs more bits than remain.
                if (child.children != null || terminalBits > bitCount) {
                    break;
                }
                buffer.writeByte(child.symbol);
                bitCount -= terminalBits;
                node = root;
            }
            return buffer.readByteString(buffer.size);
        }
        // A plain string is read raw, exactly length bytes.
        return this.source.readByteString(length);
    }

    /**
     * firstByte holds the bits below the pattern, and prefixMask is the all-ones value of the
     * prefix width: 127 for seven bits, 31 for five.
     */
    public final int readInt(int firstByte, int prefixMask) {
        int prefix = firstByte & prefixMask;
        if (prefix < prefixMask) {
            return prefix;
        }
        // Prefix is saturated: the rest follows in 7-bit groups, low bits first
        int shift = 0;
        while (true) {
            byte next = this.source.readByte();
            if ((next & 128) == 0) {
                // Example with prefix 31: bytes 31, 154 and 10 give 31 + 26 + (10 << 7) = 1337.
                return ((next & 255) << shift) + prefixMask;
            }
            prefixMask += (next & Byte.MAX_VALUE) << shift;
            shift += 7;
        }
    }
}
