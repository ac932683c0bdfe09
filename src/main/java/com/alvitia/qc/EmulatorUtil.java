/*
 * Decides whether the app is running in an emulator and, separately, which of a few recognised
 * emulators it is. isEmulator ORs several independent probes: a missing light sensor,
 * build-property patterns, CPU text from /proc/cpuinfo, known device pipes, an ABI list mixing x86
 * and ARM, and two marker files. getEmulatorName instead tries marker files, installed package
 * names and the ro.hardware property in that order, and returns the first match or an empty
 * string. No state is kept between calls, so each probe reads the system afresh.
 */
package com.alvitia.qc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class EmulatorUtil {

    public static boolean isEmulator(final Context context) {
        // Evaluation short-circuits at the first probe that returns true. Later probes, including
        // the child process started by the CPU check, run only when every earlier probe finds
        // nothing.
        return !hasLightSensor(context)
                || isFeatures()
                || checkIsNotRealPhone()
                || checkPipes()
                || isYeshen()
                || isLeiDian();
    }

    public static String getEmulatorName(final Context context) {
        if (isLeiDian()) {
            return "leidian";
        }
        // HashMap iteration order is unspecified. If packages from both groups are installed,
        // either key may be returned.
        final Map<String, String[]> pm = new HashMap<>();
        pm.put("mumu", new String[]{"com.mumu.store", "com.mumu.acc", "com.mumu.minigame", "com.mumu.launcher"});
        pm.put("xiaoyao", new String[]{"com.microvirt.guide", "com.microvirt.market", "com.microvirt.memuime"});

        for (Map.Entry<String, String[]> entry : pm.entrySet()) {
            for (String p : entry.getValue()) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. The exception is swallowed and the next name is tried, so a match
                    // is signalled only by reaching the return.
                    context.getPackageManager().getPackageInfo(p, PackageManager.GET_ACTIVITIES);
                    return entry.getKey();
                } catch (PackageManager.NameNotFoundException ignored) {

                }
            }
        }

        final String ro_hardware = DeviceInfo.getSysProperty("ro.hardware");
        // The value is lowercased first, so any casing of "nox" in ro.hardware leads to "yeshen".
        if (ro_hardware.toLowerCase().contains("nox")) {
            return "yeshen";
        }
        return "";
    }

    private static Boolean hasLightSensor(final Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return sensor != null;
    }

    /**
     * True if any build identifier matches a listed pattern. Only the two contains checks on
     * FINGERPRINT lowercase the value; every other test is case-sensitive, so a FINGERPRINT
     * beginning "Generic" does not satisfy the first test.
     */
    private static boolean isFeatures() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")

                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    private static boolean checkIsNotRealPhone() {
        // readCpuInfo has already lowercased the text, so these lowercase substrings match any
        // casing. An empty string from a failed read yields false.
        final String cpuInfo = readCpuInfo();
        return cpuInfo.contains("intel")
                || cpuInfo.contains("amd");
    }

    private static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat in a child process. Each output line is appended without a separator, so
            // text from adjacent lines runs together.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            final ProcessBuilder cmd = new ProcessBuilder(args);

            final Process process = cmd.start();
            final StringBuilder sb = new StringBuilder();
            String readLine;
            try (BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
            } finally {
                // destroy sits in finally so the child process is ended even when reading throws.
                process.destroy();
            }
            result = sb.toString().toLowerCase();
        } catch (final IOException ignored) {

        }
        return result;
    }

    /**
     * Device paths whose mere existence counts as an emulator sign in checkPipes.
     */
    private static final String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    private static boolean checkPipes() {
        for (final String pipes : known_pipes) {
            final File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds a comma-terminated list: for example, {"arm64-v8a","armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a,". Before API 21 the two legacy fields are used, and a null CPU_ABI2
     * is appended as "null,".
     */
    private static String getSupportedAbis() {
        final String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        final StringBuilder sb = new StringBuilder();
        for (final String abi : abis) {
            sb.append(abi).append(',');
        }
        return sb.toString();

    }

    private static boolean isYeshen() {
        String abis = getSupportedAbis();
        if (abis.length() > 0) {
            boolean isX86 = false;
            // The substring "x86" also matches "x86_64", and "armeabi" also matches "armeabi-v7a",
            // so the first test in each condition already covers the others.
            if (abis.contains("x86_64") || abis.contains("x86")) {
                isX86 = true;
            }
            boolean isArm = false;
            if (abis.contains("armeabi") || abis.contains("armeabi-v7a") || abis.contains("arm64-v8a")) {
                isArm = true;
            }
            // Only a list holding both families counts. "x86,armeabi-v7a," gives true, while
            // "arm64-v8a,armeabi-v7a," gives false.
            return isX86 && isArm;
        }
        return false;
    }

    /**
     * The existence of either file is enough; neither file's content is read.
     */
    private static boolean isLeiDian() {
        final String[] paths = new String[]{"/mnt/shared/Applications/ld.conf", "/storage/emulated/0/ldsk/ld_service_sid.properties"};
        for (final String path : paths) {
            final File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }
}
