/*
 * Decides for each event name whether to sample it, by comparing a fresh random draw against that
 * name's rate. The rate config is pulled lazily from the "atta" config item once SdkState reports
 * ready. setConfig copies values into the one held config object rather than replacing it.
 */
package com.tencent.bugly.proguard;

public final class AttaSampler {
    private boolean configLoaded;
    private final SampleRateConfig sampleRateConfig;

    protected AttaSampler() {
        this.configLoaded = false;
        this.sampleRateConfig = new SampleRateConfig();
    }

    public static final class SamplerHolder {
        private static final AttaSampler instance = new AttaSampler();

        public static AttaSampler getInstance() {
            return instance;
        }
    }

    public static AttaSampler getInstance() {
        return SamplerHolder.getInstance();
    }

    private void ensureConfigLoaded() {
        // Before the SDK is ready, sampling uses whatever the default-constructed config holds.
        if (!SdkState.isReady()) {
            return;
        }
        if (!this.configLoaded) {
            ConfigItem configItem = ConfigManager.getInstance().getConfigItem("atta");
            // If the item is missing or of another type, configLoaded stays false, so the lookup
            // is retried on the next call.
            if (configItem instanceof SampleRateConfig) {
                setConfig((SampleRateConfig) configItem);
            }
        }
    }

    public final void setConfig(SampleRateConfig sampleRateConfig) {
        this.sampleRateConfig.copyFrom(sampleRateConfig);
        this.configLoaded = true;
    }

    public final boolean shouldSample(String str) {
        ensureConfigLoaded();
        // Math.random() is in [0, 1), so a rate of 0.25 passes about a quarter of calls, 0 never
        // passes, and 1 or more always passes.
        return Math.random() < sampleRateConfig.getSampleRate(str);
    }
}
