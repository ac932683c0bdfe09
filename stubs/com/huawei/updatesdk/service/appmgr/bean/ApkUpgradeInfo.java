/* Stand-in for the HMS update SDK's description of an available update. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public String version_;

    public ApkUpgradeInfo(String version) {
        version_ = version;
    }
}
