/*
 * Compresses and decompresses whole byte arrays in memory with the gzip format, so the output of
 * compress is valid input for decompress. Both methods build fresh streams per call and keep no
 * state between calls.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec implements Codec {
    @Override // com.tencent.bugly.proguard.Codec
    public final byte[] compress(byte[] input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gZIPOutputStream.write(input);
        // The gzip trailer with checksum and length is written only when the stream is finished,
        // so the bytes must be read out after this point or they would be truncated.
        gZIPOutputStream.finish();
        gZIPOutputStream.close();
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteArray;
    }

    @Override // com.tencent.bugly.proguard.Codec
    public final byte[] decompress(byte[] input) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(input);
        // GZIPInputStream reads and checks the gzip header in its constructor, so input that is
        // not gzip fails here with an IOException before any data is read.
        GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            // Reads chunks of at most 1024 bytes until -1 marks the end; a 3000-byte payload might
            // arrive as 1024, 1024 and 952 bytes, then -1.
            int read = gZIPInputStream.read(buffer, 0, 1024);
            if (read != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            } else {
                // The result is taken once the whole stream has been read, so it holds every
                // decompressed byte.
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                gZIPInputStream.close();
                byteArrayInputStream.close();
                return byteArray;
            }
        }
    }
}
