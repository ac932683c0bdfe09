/*
 * Contract for reversible byte-array compression, with I/O failures thrown as IOException.
 */
package com.tencent.bugly.proguard;

import java.io.IOException;

public interface Codec {
    byte[] compress(byte[] input) throws IOException;

    byte[] decompress(byte[] input) throws IOException;
}
