/*
 * Sends string messages from Java into Unity by invoking a named method on one fixed game object.
 * The public constants hold the method names the Unity side receives, and CBUnity passes one of
 * them with its message payload.
 */
package com.alvitia.qc;

import com.unity3d.player.UnityPlayer;

public class SdkUnityFunction {
    public static final String LoginSdkCallBack = "LoginSdkCallBack";
    public static final String LogoutSdkCallBack = "LogoutSdkCallBack";
    public static final String AppLifeCycleCallBack = "AppLifeCycleCallBack";
    public static final String OnPickImageCallBack = "OnPickImageCallBack";
    public static final String OnRequestPermissionCallBack = "OnRequestPermissionCallBack";
    public static final String SDKPayResultCallBack = "SDKPayResultCallBack";

    public static final String SdkExitSuccessCallBack = "SdkExitSuccessCallBack";
    public static final String OnMultiWindowModeChanged = "OnMultiWindowModeChanged";
    /**
     * Name of the Unity game object that receives every message sent through CBUnity.
     */
    private static final String SDK_ROOT = "AppGameDriver";
    public final static String Empty = "";

    public static void CBUnity(String fun, String message) {
        UnityPlayer.UnitySendMessage(SDK_ROOT, fun, message);
    }


}
