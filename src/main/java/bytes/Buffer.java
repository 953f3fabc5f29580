/*
 * Holds readable bytes in data, starting at pos and running for size bytes. Writes append just
 * past that run and reads advance pos. ensureCapacity compacts or grows the array when the tail
 * has no room.
 */
package bytes;

import net.lorralin.InputSource;

import java.io.EOFException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/** A growable byte queue: bytes are written at the end and read from the front. */
public final class Buffer implements InputSource {
    private byte[] data = new byte[64];
    private int pos;
    /** Number of readable bytes. */
    public long size;

    public void writeByte(int b) {
        ensureCapacity(1);
        // The free slot is pos + size, right after the last readable byte.
        data[pos + (int) size] = (byte) b;
        size++;
    }

    public void write(ByteString byteString) {
        write(byteString.data, 0, byteString.data.length);
    }

    private void write(byte[] source, int offset, int byteCount) {
        ensureCapacity(byteCount);
        System.arraycopy(source, offset, data, pos + (int) size, byteCount);
        size += byteCount;
    }

    public byte readByte() {
        require(1);
        byte b = data[pos++];
        size--;
        return b;
    }

    public ByteString readByteString(long byteCount) {
        require(byteCount);
        byte[] result = Arrays.copyOfRange(data, pos, pos + (int) byteCount);
        pos += (int) byteCount;
        size -= byteCount;
        return new ByteString(result);
    }

    /** Moves up to byteCount bytes into sink; returns the count moved, or -1 if this is empty. */
    @Override
    public long read(Buffer sink, long byteCount) {
        if (size == 0) {
            return -1;
        }
        // Moves no more than is held; e.g. byteCount 8192 with 10 bytes held moves 10.
        int count = (int) Math.min(byteCount, size);
        sink.write(data, pos, count);
        pos += count;
        size -= count;
        return count;
    }

    private void require(long byteCount) {
        if (byteCount < 0 || size < byteCount) {
            throw new UncheckedIOException(new EOFException("need " + byteCount + " bytes, have " + size));
        }
    }

    private void ensureCapacity(int byteCount) {
        int needed = (int) size + byteCount;
        if (pos + needed <= data.length) {
            return;
        }
        // If the bytes fit once shifted to index 0, the same array is compacted in place;
        // otherwise it grows to the larger of needed and double the length, e.g. 64 to 128.
        byte[] target = needed <= data.length ? data : new byte[Math.max(needed, data.length * 2)];
        System.arraycopy(data, pos, target, 0, (int) size);
        data = target;
        // The readable run now starts at index 0.
        pos = 0;
    }
}
