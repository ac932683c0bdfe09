/*
 * Single callback that receives one report as a string, two ints and a long.
 */
package com.tencent.bugly.proguard;

public interface AttaReporter {
    void report(String str, int i, int i2, long j);
}
