package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * Sample rate of each report event, from 0 (never) to 1 (always); an event not listed gets the
 * default rate.
 */
public final class SampleRateConfig extends ConfigItem {
    public final Map<String, Double> sampleRates = new HashMap<>();
    public double defaultSampleRate = 0;

    public void copyFrom(SampleRateConfig other) {
        sampleRates.clear();
        sampleRates.putAll(other.sampleRates);
        defaultSampleRate = other.defaultSampleRate;
    }

    public double getSampleRate(String event) {
        Double rate = sampleRates.get(event);
        return rate != null ? rate : defaultSampleRate;
    }
}
