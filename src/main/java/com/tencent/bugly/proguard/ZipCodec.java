/*
 * Packs a byte array into an in-memory zip archive with one entry named "zip", and unpacks an
 * archive by reading every entry in turn into its own buffer. compress always produces exactly one
 * entry, so its output round-trips through decompress.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipCodec implements Codec {
    @Override // com.tencent.bugly.proguard.Codec
    public final byte[] compress(byte[] input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        ZipEntry zipEntry = new ZipEntry("zip");
        // With the size declared up front, ZipOutputStream checks it when the entry is closed, so
        // it must equal the number of bytes written.
        zipEntry.setSize(input.length);
        zipOutputStream.putNextEntry(zipEntry);
        zipOutputStream.write(input);
        zipOutputStream.closeEntry();
        // Closing writes the archive's central directory, so the buffer is read only after this.
        zipOutputStream.close();
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteArray;
    }

    @Override // com.tencent.bugly.proguard.Codec
    public final byte[] decompress(byte[] input) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(input);
        ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
        // Only the content of the last entry is returned.
        byte[] result = null;
        while (true) {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            // A null entry marks the end of the archive; an archive with no entries makes this
            // return null rather than an empty array.
            if (nextEntry == null) {
                zipInputStream.close();
                byteArrayInputStream.close();
                return result;
            }
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                // Here -1 marks the end of the current entry only, so the inner loop ends and the
                // outer loop moves to the next entry.
                int read = zipInputStream.read(buffer, 0, 1024);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    // Each entry replaces the previous result; with entries of 10 and 20 bytes,
                    // the 20-byte one is what gets returned.
                    result = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                    break;
                }
            }
        }
    }
}
