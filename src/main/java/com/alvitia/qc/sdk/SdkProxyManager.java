package com.alvitia.qc.sdk;

import com.alvitia.qc.AgentCode;
import com.alvitia.qc.Config;
import com.alvitia.qc.ISdkManager;
import com.alvitia.qc.sdk.elrero.ElreRoSdkManager;
import com.alvitia.qc.sdk.test.TestSdkManager;

/**
 * 集成sdk时，统一入口
 */
public class SdkProxyManager {

    public static ISdkManager GetInstance() {
        // A new manager is built on every call. Any agentCode other than "elrero" falls back to
        // TestSdkManager.
        switch (Config.agentCode) {
            case AgentCode.Test:
                return new TestSdkManager();
            case AgentCode.ElreRo:
                return new ElreRoSdkManager();
            default:
                return new TestSdkManager();
        }
    }
}
