package bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An immutable sequence of bytes, compared by content. */
public final class ByteString {
    /** Never modified after construction. */
    final byte[] data;
    private int hashCode;

    /** Takes ownership of data; callers must not change it afterwards. */
    ByteString(byte[] data) {
        this.data = data;
    }

    /** A copy of the given bytes. */
    public static ByteString of(byte... data) {
        return new ByteString(data.clone());
    }

    public static ByteString encodeUtf8(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    /** This string with A-Z replaced by a-z; returns this when nothing changes. */
    public ByteString toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b >= 'A' && b <= 'Z') {
                byte[] lower = data.clone();
                for (int j = i; j < lower.length; j++) {
                    if (lower[j] >= 'A' && lower[j] <= 'Z') {
                        lower[j] += 'a' - 'A';
                    }
                }
                return new ByteString(lower);
            }
        }
        return this;
    }

    /** True if both strings hold at least byteCount bytes and their first byteCount bytes match. */
    public boolean startsWith(ByteString prefix, int byteCount) {
        if (byteCount < 0 || byteCount > data.length || byteCount > prefix.data.length) {
            return false;
        }
        return Arrays.equals(data, 0, byteCount, prefix.data, 0, byteCount);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof ByteString && Arrays.equals(data, ((ByteString) other).data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Arrays.hashCode(data);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return utf8();
    }
}
