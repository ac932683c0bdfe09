/* Stand-in for AppGallery Connect's options: it reads the agconnect-services.json it is given. */
package com.huawei.agconnect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectOptionsBuilder {
    AGCRoutePolicy routePolicy;
    JSONObject services;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy policy) {
        routePolicy = policy;
        return this;
    }

    public AGConnectOptionsBuilder setInputStream(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            services = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad agconnect-services.json", e);
        }
        return this;
    }
}
