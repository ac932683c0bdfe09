/*
 * Creates a new GzipCodec on each call, so callers share no codec instance.
 */
package com.tencent.bugly.proguard;

public final class CodecFactory {
    private static GzipCodec gzipCodec = null;
    private static ZipCodec zipCodec = null;

    public static Codec createCodec() {
        return new GzipCodec();
    }
}
