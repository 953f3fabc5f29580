package httputil;

import java.util.TimeZone;

public final class ByteArrays {
    public static final byte[] EMPTY = new byte[0];
    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    private ByteArrays() {
    }
}
