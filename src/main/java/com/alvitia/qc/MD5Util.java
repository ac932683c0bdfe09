/*
 * Computes lowercase hex MD5 digests of a byte array or of a whole file's contents, reading a file
 * fully into memory first. Both digest methods return null for null or empty input and for any
 * exception, so an empty file and an unreadable one give the same result.
 */
package com.alvitia.qc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
    protected static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 获取字节数组的MD5值
     */
    public static String getBytesMD5String(byte[] bytes) {
        try {
            if (bytes != null && bytes.length > 0) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                byte[] digest = md5.digest();
                // An MD5 digest is 16 bytes, which gives a 32-character string.
                char[] str = new char[digest.length * 2];
                int k = 0;
                for (byte b : digest) {
                    // Each byte becomes two hex characters, high nibble first. For byte 0xA7
                    // (-89), int promotion gives 0xFFFFFFA7; shifting right by 4 and masking with
                    // 0xf gives 0xa, and masking the low nibble gives 7, so the output is "a7".
                    str[k++] = hexDigits[b >>> 4 & 0xf];
                    str[k++] = hexDigits[b & 0xf];
                }
                return new String(str);
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    public static String getFileMD5String(File file) {
        try {
            byte[] bytes = ToByteArray(file);
            if (bytes != null && bytes.length > 0) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                byte[] digest = md5.digest();
                char[] str = new char[digest.length * 2];
                int k = 0;
                for (byte b : digest) {
                    str[k++] = hexDigits[b >>> 4 & 0xf];
                    str[k++] = hexDigits[b & 0xf];
                }
                return new String(str);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It then closes the caller's
     * stream as well as its own buffer.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {

        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        inStream.close();
        return data;
    }

    /**
     * Returns null for a null or nonexistent file, which getFileMD5String turns into a null
     * digest. I/O errors are rethrown to the caller.
     */
    public static byte[] ToByteArray(File f) throws Exception {
        try {
            byte[] b = null;
            if (f != null && f.exists()) {
                FileInputStream fin = new FileInputStream(f);
                b = readStream(fin);
            }
            return b;
        } catch (Exception e) {
            throw e;
        }
    }
}
