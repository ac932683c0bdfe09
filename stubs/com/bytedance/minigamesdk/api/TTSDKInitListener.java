/* Stand-in for the Douyin cloud-game SDK's init listener. */
package com.bytedance.minigamesdk.api;

public interface TTSDKInitListener {
    void onCloudSDKInitResult(int code, String msg);

    void onEnvInitResult(int code, boolean isInCloud, String msg);
}
