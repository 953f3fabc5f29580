/*
 * ByteArrayOutputStream whose getBuffer returns the internal array itself, not a copy. Only its
 * first size() bytes hold written data.
 */
package util.filewalk;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {
    public final byte[] getBuffer() {
        byte[] buffer = this.buf;
        buffer.getClass();
        return buffer;
    }

    public ExposedByteArrayStream(int size) {
        super(size);
    }
}
