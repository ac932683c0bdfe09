/* Stand-in for AppGallery Connect's data centres. */
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    CHINA, SINGAPORE
}
