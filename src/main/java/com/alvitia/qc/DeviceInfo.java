package com.alvitia.qc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {

    private static final String EmptyStr = "";

    private static Activity mActivity;
    private static Context mContext;

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public static String GetMAC() {
        String str = EmptyStr;
        String macSerial = EmptyStr;
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception ex) {
        }

        return macSerial;
    }

    public static String GetPackageName() {
        try {
            PackageManager pkManager = mContext.getPackageManager();
            PackageInfo pkInfo = pkManager.getPackageInfo(mContext.getPackageName(), 0);
            return pkInfo.packageName;
        } catch (Exception e) {
            return EmptyStr;
        }
    }

    public static String getImeiOrMeid() {
        String id = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                id = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // Ignoring exception
        }

        if (id != null) {
            return id;
        } else {
            id = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id;
        }
    }

    public static int getNumber() {
        String input = getImeiOrMeid();
        int number = input.trim().length();
        return number;
    }

    private static String[] GetImei() {
        List<String> imeiList = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei1 = tm.getDeviceId(0);
            String imei2 = tm.getDeviceId(1);
            if (imei1 == null) {
                imei1 = EmptyStr;
            }

            imeiList.add(imei1);
            if (!TextUtils.isEmpty(imei2) && !imei2.trim().equals(EmptyStr)) {
                imeiList.add(imei2);
            }

            return imeiList.toArray(new String[0]);
        } catch (Exception e) {
            return imeiList.toArray(new String[0]);
        }
    }

    public static String GetMEID() {
        return getImeiOrMeid();
    }

    public static String[] GetIMEI() {
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int n = getNumber();
                if (n == 14) {
                    return new String[]{EmptyStr};
                } else if (n == 15) {
                    return new String[]{getImeiOrMeid()};
                } else {
                    return new String[]{EmptyStr};
                }
            } else {
                return GetImei();
            }
        } catch (Exception e) {
            return new String[]{EmptyStr};
        }
    }


    public static String[] GetPhysicalScreenInches(Activity activity) {
        WindowManager windowmanager = activity.getWindowManager();
        Display display = windowmanager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int Screen_Width = 0;    //屏幕宽度
        int Screen_Height = 0;    //屏幕高度
        float Screen_Xdpi = 0;    //X方向上的物理像素密度
        float Screen_Ydpi = 0;    //Y方向上的物理像素密度

        Screen_Width = metrics.widthPixels;
        Screen_Height = metrics.heightPixels;
        Screen_Xdpi = metrics.xdpi;
        Screen_Ydpi = metrics.ydpi;

        if (android.os.Build.VERSION.SDK_INT >= 14 && android.os.Build.VERSION.SDK_INT < 17)// android 4.x
        {
            try {
                Screen_Width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                Screen_Height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
                LogUtil.e("GetPhysicalScreenInches err0");
            }

        }
        if (android.os.Build.VERSION.SDK_INT >= 17)// android 4.2+
        {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                Screen_Width = realSize.x;
                Screen_Height = realSize.y;
            } catch (Exception ignored) {
                LogUtil.e("GetPhysicalScreenInches err1");
            }

        }

        double x = Math.pow(Screen_Width / Screen_Xdpi, 2);

        double y = Math.pow(Screen_Height / Screen_Ydpi, 2);

        double screenInches = Math.sqrt(x + y);   //屏幕尺寸

        return new String[]{"" + Screen_Width, "" + Screen_Height, "" + screenInches
                , "" + x, "" + y, "" + Screen_Xdpi, "" + Screen_Ydpi};
    }

    public static String getDisplayMode(Activity activity) {
        // Display modes came with API 23; below it there are none to report.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return EmptyStr;
        }

        WindowManager windowmanager = activity.getWindowManager();
        Display display = windowmanager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        String r = "";
        String modeStr = ConvertDisplayMode(display.getMode());
        r += modeStr;

        Display.Mode[] supportedModes = display.getSupportedModes();
        String supportStr = "";
        for (int i = 0; i < supportedModes.length; i++) {
            supportStr = ConvertDisplayMode(supportedModes[i]);
            r += "\u0001" + supportStr;
        }
        return r;
    }

    private static String ConvertDisplayMode(Display.Mode mode) {
        try {
            JSONObject j = new JSONObject();
            j.put("ModeId", mode.getModeId());
            j.put("PhysicalWidth", mode.getPhysicalWidth());
            j.put("PhysicalHeight", mode.getPhysicalHeight());
            j.put("RefreshRate", mode.getRefreshRate());
            return j.toString();
        } catch (Exception ignored) {
            return EmptyStr;
        }

    }

    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuName = EmptyStr;
        String[] cpuInfo = new String[2];
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);
            String text = localBufferedReader.readLine();
            cpuInfo = text.split(":\\s+", 2);
            for (int i = 0; i < cpuInfo.length; i++) {
            }
            if (cpuInfo.length > 1) {
                cpuName = cpuInfo[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cpuName;
    }

    public static boolean isEmulator() {
        return EmulatorUtil.isEmulator(mContext);
    }

    public static String getEmulatorName() {
        return EmulatorUtil.getEmulatorName(mContext);
    }

    public static String getSysProperty(String key) {
        String value = EmptyStr;
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String result = (String) get.invoke(null, key);
            if (result != null) {
                value = result;
            }

        } catch (Exception e) {

        }
        return value;
    }

    public static int getNotchHeight() {
        int r = -1;
        try {
            ClassLoader cl = mContext.getClassLoader();
            @SuppressLint("PrivateApi") Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            if (ret != null && ret.length == 2) {
                r = ret[1];
            }
        } catch (Exception e) {

        }
        return r;
    }

    public static int getFringeHeight() {
        return getNotchHeight();
    }


    //判断外部存储是否可用
    public static boolean CheckExternalStorage() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


}
