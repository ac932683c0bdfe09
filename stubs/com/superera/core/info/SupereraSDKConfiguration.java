/* Stand-in for the Superera SDK's settings. */
package com.superera.core.info;

public class SupereraSDKConfiguration {
    public final String versionName;

    public SupereraSDKConfiguration(String versionName) {
        this.versionName = versionName;
    }
}
