/*
 * Decodes a byte array field by field. Each public read calls skipTo, which walks heads forward,
 * skipping the values of lower tags, until it meets the wanted tag or passes it; the value is then
 * decoded by the type taken from that head. The position only moves forward, so fields must be
 * read in ascending tag order: a lower tag asked for after a higher one is not found. Nested reads
 * (list sizes, elements, byte array lengths) go through the same skipTo with tag 0 and overwrite
 * the shared type.
 */
package com.tencent.bugly.proguard;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the fields JceOutputStream writes, in rising tag order. A field that is absent gives null
 * (or the value passed in); a required one throws.
 */
public final class JceInputStream {
    private final ByteBuffer in;
    /**
     * Low four bits of the last head read; number and readString decode by it, so it must be used
     * before any further head is read.
     */
    private int type;

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    /** Moves to the field with this tag and reads its head, or leaves the position and answers false. */
    private boolean skipTo(int tag, boolean required) {
        while (in.hasRemaining()) {
            int start = in.position();
            int head = in.get() & 0xFF;
            int found = head >> 4;
            // Tag 15 in the high bits means the real tag follows in the next byte: bytes 0xF6 0x14
            // give tag 20, type 6.
            if (found == 15) {
                found = in.get() & 0xFF;
            }
            type = head & 0x0F;
            if (found == tag) {
                return true;
            }
            if (found > tag) {
                // Rewinding to the head start, extension byte included, leaves that field for a
                // later read with its higher tag.
                in.position(start);
                break;
            }
            skipValue(type);
        }
        if (required) {
            throw new IllegalStateException("required jce tag " + tag + " is missing");
        }
        return false;
    }

    private void skipValue(int type) {
        switch (type) {
            case JceOutputStream.INT1: in.position(in.position() + 1); break;
            case JceOutputStream.INT2: in.position(in.position() + 2); break;
            case JceOutputStream.INT4: in.position(in.position() + 4); break;
            case JceOutputStream.INT8: in.position(in.position() + 8); break;
            case JceOutputStream.STRING1: in.position(in.position() + (in.get() & 0xFF)); break;
            case JceOutputStream.STRING4: in.position(in.position() + in.getInt()); break;
            case JceOutputStream.LIST:
                // Elements are taken as strings after a tag-0 size field, as write(Collection)
                // lays them out.
                for (long n = readNumber(0); n > 0; n--) {
                    readString(0, true);
                }
                break;
            case JceOutputStream.SIMPLE_LIST:
                // Skips the element head byte that write(byte[]) puts before the length.
                in.get();
                in.position(in.position() + (int) readNumber(0));
                break;
            case JceOutputStream.ZERO: break;
            default: throw new IllegalStateException("unknown jce type " + type);
        }
    }

    private long number() {
        switch (type) {
            case JceOutputStream.ZERO: return 0;
            // Sign-extends, matching the writer's signed range check: 0xFF reads back as -1.
            case JceOutputStream.INT1: return in.get();
            case JceOutputStream.INT2: return in.getShort();
            case JceOutputStream.INT4: return in.getInt();
            case JceOutputStream.INT8: return in.getLong();
            default: throw new IllegalStateException("jce type " + type + " is not a number");
        }
    }

    private long readNumber(int tag) {
        skipTo(tag, true);
        return number();
    }

    public byte read(byte value, int tag, boolean required) {
        return skipTo(tag, required) ? (byte) number() : value;
    }

    public String readString(int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        int length = type == JceOutputStream.STRING1 ? in.get() & 0xFF : in.getInt();
        byte[] data = new byte[length];
        in.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Reads a list of strings; the template tells the element type. */
    public Object read(Object template, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (long n = readNumber(0); n > 0; n--) {
            list.add(readString(0, true));
        }
        return list;
    }

    /** Reads a byte array. */
    public byte[] readBytes(int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        in.get();
        byte[] data = new byte[(int) readNumber(0)];
        in.get(data);
        return data;
    }
}
