/*
 * Encodes fields into an in-memory buffer that toByteArray copies out. Each write puts a head and
 * then the value. Numbers take the fewest bytes that hold them, so JceInputStream must decode by
 * the head's type rather than expect a fixed width.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Writes Jce (tars) fields: a head byte holding the tag (high four bits, or 15 and a tag byte) and
 * the type (low four bits), then the value, big-endian.
 */
public final class JceOutputStream {
    static final int INT1 = 0, INT2 = 1, INT4 = 2, INT8 = 3, STRING1 = 6, STRING4 = 7, LIST = 9, ZERO = 12, SIMPLE_LIST = 13;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void head(int type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void bytes(long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            // Big-endian: the highest byte goes first, and write(int) keeps only the low eight
            // bits of each shift.
            out.write((int) (value >> (8 * i)));
        }
    }

    public void write(long value, int tag) {
        if (value == 0) {
            head(ZERO, tag);
        } else if (value == (byte) value) {
            head(INT1, tag);
            bytes(value, 1);
        } else if (value == (short) value) {
            head(INT2, tag);
            bytes(value, 2);
        } else if (value == (int) value) {
            head(INT4, tag);
            bytes(value, 4);
        } else {
            head(INT8, tag);
            bytes(value, 8);
        }
    }

    public void write(byte value, int tag) {
        write((long) value, tag);
    }

    public void write(String value, int tag) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        if (data.length > 255) {
            head(STRING4, tag);
            bytes(data.length, 4);
        } else {
            head(STRING1, tag);
            bytes(data.length, 1);
        }
        out.write(data, 0, data.length);
    }

    public void write(byte[] value, int tag) {
        head(SIMPLE_LIST, tag);
        // A zero head byte stands for the element type ahead of the length, which is written as a
        // tag-0 number.
        head(INT1, 0);
        write(value.length, 0);
        out.write(value, 0, value.length);
    }

    public void write(Collection<?> value, int tag) {
        head(LIST, tag);
        write(value.size(), 0);
        for (Object item : value) {
            write(String.valueOf(item), 0);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
