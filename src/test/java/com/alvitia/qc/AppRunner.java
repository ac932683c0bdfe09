package com.alvitia.qc;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.nio.file.Paths;
import java.util.Collections;

/**
 * Runs a test on the package the build made for it: @Config(manifest = "channel-9") picks
 * target/channel-9, whose assets carry that QS_CHANNEL_ID, as a phone with that build would.
 * Without it the test runs the package the build's "channel" property picked.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        if (!config.manifest().startsWith("channel-")) {
            return super.getManifestFactory(config);
        }
        return c -> new ManifestIdentifier("com.alvitia.qc", Paths.get("src/main/AndroidManifest.xml"), null, null,
                Collections.emptyList(), Paths.get("target", c.manifest(), "resources.ap_"));
    }
}
