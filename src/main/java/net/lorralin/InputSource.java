package net.lorralin;

import bytes.Buffer;

/** A source of bytes, such as a Buffer. */
public interface InputSource {
    /** Moves up to byteCount bytes into sink; returns the count moved, or -1 at the end. */
    long read(Buffer sink, long byteCount);
}
