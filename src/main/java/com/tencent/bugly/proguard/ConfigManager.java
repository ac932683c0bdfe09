package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor's configuration items by name; "atta" holds the report sample rates.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, ConfigItem> items = new HashMap<>();

    private ConfigManager() {
        items.put("atta", new SampleRateConfig());
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigItem getConfigItem(String name) {
        return items.get(name);
    }
}
