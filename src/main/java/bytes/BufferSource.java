package bytes;

import net.lorralin.InputSource;

import java.io.EOFException;
import java.io.UncheckedIOException;

/** Reads from an InputSource through an internal Buffer, pulling more bytes as needed. */
public final class BufferSource {
    private final InputSource source;
    private final Buffer buffer = new Buffer();

    public BufferSource(InputSource source) {
        this.source = source;
    }

    public byte readByte() {
        require(1);
        return buffer.readByte();
    }

    public ByteString readByteString(long byteCount) {
        require(byteCount);
        return buffer.readByteString(byteCount);
    }

    /** Throws an UncheckedIOException wrapping EOFException if the source ends first. */
    private void require(long byteCount) {
        while (buffer.size < byteCount) {
            if (source.read(buffer, 8192) == -1) {
                throw new UncheckedIOException(new EOFException("need " + byteCount + " bytes, have " + buffer.size));
            }
        }
    }
}
