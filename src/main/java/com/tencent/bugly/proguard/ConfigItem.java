package com.tencent.bugly.proguard;

/**
 * One named part of the monitor's configuration.
 */
public abstract class ConfigItem {
}
