/*
 * Drives the app under Robolectric the way a device and a player would. launch resolves the
 * launcher intent, and start builds each activity onto the activities list, whose last entry is
 * the foreground one. settle alternates main-looper time with real sleep, starts the activities
 * the app asked for, tears down finishing ones, hands their results to the callers recorded in
 * forResult and prints new toasts and dialogs through report. run parses one command line,
 * dispatches it, prints any result and then settles 400 ms.
 */
package com.alvitia.qc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.Predicate;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.ShareInfo;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import server.StandInServer;

/**
 * The host's part, on Robolectric: starts the app as a phone does (Application, then the launcher,
 * then each activity the app starts), and does what Unity or the player does, one command a line.
 * It prints what Unity receives, each toast, and each activity or dialog shown.
 */
public class Phone {
    /**
     * Static, so it outlives each Phone: the first constructor creates and starts it with the app
     * key, and later Phones reuse it.
     */
    public static StandInServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order: start appends, settle and close remove, and the last entry is
     * the top.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<String> callbacks = new ArrayList<>();
    /** Intents that no activity here handles, such as a browser link. */
    public final List<Intent> unhandled = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the last request, so without this list the same
     * request would be answered again.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** Activities started for a result: the activity, then its caller and the intent. */
    private final Map<Activity, Object[]> forResult = new HashMap<>();
    /**
     * Starts at the count shown before this Phone existed, so report prints only toasts shown
     * afterwards.
     */
    private int toasts;
    private int dialogs;

    public Phone() throws Exception {
        if (server == null) {
            server = new StandInServer(ParamsUtils.INSTANCE.getQSAppKey(app));
            server.start();
        }
        toasts = ShadowToast.shownToastCount();
        dialogs = ShadowDialog.getShownDialogs().size();
    }

    /** Taps the app's icon. */
    public Phone launch() {
        // The 300 ms settle lets the launcher run its first messages and start any activity it
        // opens at once.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(300);
        return this;
    }

    private void start(Intent intent) {
        // Resolution goes by the manifest, and an intent that nothing here resolves is recorded
        // and printed rather than thrown.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            unhandled.add(intent);
            System.out.println("[intent] " + intent.getAction() + " (no activity here)");
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity previous = top();
            // Peek leaves the previous activity's pending for-result start in place, so it is
            // consumed below only if it matches this intent.
            ShadowActivity.IntentForResult request = previous == null ? null : shadowOf(previous).peekNextStartedActivityForResult();
            if (previous != null && !previous.isFinishing()) {
                current().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            activities.add(controller);
            // A negative request code marks a plain startActivity, which gets no result;
            // filterEquals ignores extras.
            if (request != null && request.requestCode >= 0 && request.intent.filterEquals(intent)) {
                forResult.put(controller.get(), new Object[]{shadowOf(previous).getNextStartedActivityForResult().intent, previous});
            }
            System.out.println("[activity] " + type.getSimpleName());
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity top() {
        return activities.isEmpty() ? null : current().get();
    }

    /** Lets about ms pass, running the main thread, starting and ending activities as they ask. */
    public void settle(long ms) {
        // A do-while, so even a wait of 0 runs one pass; each pass sleeps 50 ms of real time, so
        // settle(300) makes at most about six passes.
        long end = System.currentTimeMillis() + ms;
        do {
            // Runs every main-thread task due within the next 50 ms of Robolectric's clock; the
            // real sleep below lets other threads post work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
            }
            // Walked from the top down so that removing index i leaves the indices still to visit
            // unchanged.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = activities.remove(i);
                    done.pause().stop().destroy();
                    // An activity started for a result hands its result code and intent to the
                    // caller that start recorded.
                    Object[] request = forResult.remove(done.get());
                    if (request != null) {
                        shadowOf((Activity) request[1]).receiveResult((Intent) request[0],
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    }
                    // Only a removed top resumes the new top: with three activities, finishing
                    // index 2 resumes index 1, while finishing index 0 resumes nothing.
                    if (i == activities.size() && !activities.isEmpty()) {
                        current().resume();
                    }
                }
            }
            report();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Prints each toast and dialog past the counters and advances the counters, so each one prints
     * once.
     */
    private void report() {
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            try {
                // The text comes from the shadow's private text field by reflection; if that field
                // is missing, the command fails.
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                System.out.println("[toast] " + text.get(Shadow.extract(shownToasts.get(toasts))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("[dialog] " + shown.get(dialogs).getClass().getSimpleName());
        }
    }

    /** Ends every activity, as when the player swipes the app away. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
    }

    /**
     * Runs one command:
     * call NAME [ARG]      a public method of UnityMainActivity, or Class.method of a static helper in
     *                      com.alvitia.qc, or sdk.method of QSGameSdk, with one argument
     * server NAME VALUE    sets that setting of the stand-in server
     * click ID             clicks the shown view with that id name in the top window that has it,
     *                      or, when it has no click listener, its first shown descendant with one
     * type ID TEXT         types TEXT into that view
     * js NAME METHOD [ARG] calls a method of the JavaScript interface NAME a WebView was given
     * allow | deny         answers the permission request on screen
     * pick FILE            picks FILE in the image picker
     * wait MS              lets MS milliseconds pass
     * png FILE             saves a picture of the top window
     */
    public Object run(String line) throws Exception {
        // The limit of 2 keeps the rest whole, so "type field hello world" gives "type" and "field
        // hello world".
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        Object result = null;
        // server, wait and unrecognised lines return early, so they neither print a result nor run
        // the 400 ms settle.
        switch (words[0]) {
            case "call":
                result = call(rest);
                break;
            case "server":
                String[] nameAndValue = rest.split("\\s+", 2);
                // The value is parsed by the field's type: on an int field "5" stores 5, on a
                // boolean field anything but "true" stores false, and other fields take the text;
                // an empty value makes parseInt throw.
                Field setting = StandInServer.class.getField(nameAndValue[0]);
                String value = nameAndValue.length > 1 ? nameAndValue[1] : "";
                setting.set(server, setting.getType() == int.class ? (Object) Integer.parseInt(value)
                        : setting.getType() == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
                return null;
            case "click":
                View view = find(rest);
                // shown tests the view before its children, so a view with its own listener is
                // clicked itself, then the first such descendant, and otherwise the view.
                View clicked = shown(view, View::hasOnClickListeners);
                (clicked != null ? clicked : view).performClick();
                break;
            case "type":
                String[] idAndText = rest.split("\\s+", 2);
                // Splitting in two keeps spaces in the text, and with no text the field is set
                // empty.
                textField(find(idAndText[0])).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "js":
                // At most three parts, so the JavaScript argument may contain spaces; with no
                // argument the method receives null.
                String[] js = rest.split("\\s+", 3);
                result = invoke(javascriptInterface(js[0]), js[1], js.length > 2 ? js[2] : null);
                break;
            case "allow":
            case "deny":
                answerPermissions(words[0].equals("allow"));
                break;
            case "pick":
                // Answers the top activity's pending for-result start with RESULT_OK and the
                // file's Uri; with no pending start, reading its intent throws.
                ShadowActivity shadow = shadowOf(top());
                shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(rest))));
                break;
            case "wait":
                settle(Long.parseLong(rest));
                return null;
            case "png":
                png(new File(rest));
                break;
            default:
                if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                    System.out.println("[error] unknown command " + words[0]);
                }
                return null;
        }
        // Arrays are listed element by element through java.lang.reflect.Array, which covers
        // primitive arrays too.
        if (result != null && result.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(result); i++) {
                items.add(Array.get(result, i));
            }
            System.out.println("[result] " + items);
        } else if (result != null) {
            System.out.println("[result] " + result);
        }
        settle(400);
        return result;
    }

    private Object call(String rest) throws Exception {
        // With "foo 3" this calls foo on the top activity, with "sdk.foo" on the QSGameSdk
        // instance, and with "Bar.foo" a static foo of com.alvitia.qc.Bar.
        String[] nameAndArg = rest.split("\\s+", 2);
        String name = nameAndArg[0];
        String arg = nameAndArg.length > 1 ? nameAndArg[1] : null;
        int dot = name.indexOf('.');
        if (dot < 0) {
            return invoke(top(), name, arg);
        }
        String owner = name.substring(0, dot);
        if (owner.equals("sdk")) {
            return invoke(QSGameSdk.getInstance(), name.substring(dot + 1), arg);
        }
        return invoke(Class.forName("com.alvitia.qc." + owner), name.substring(dot + 1), arg);
    }

    /** Calls the method NAME of target (an object, or a class for a static method), filling each parameter from its type. */
    private Object invoke(Object target, String name, String arg) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getMethods includes inherited public methods; the first one with the name wins, in an
        // order Java does not fix, so overloads are not chosen by argument.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            List<Object> args = new ArrayList<>();
            for (Class<?> param : method.getParameterTypes()) {
                // Every parameter is built from the same single argument, according to its type.
                args.add(argument(param, arg));
            }
            return method.invoke(target instanceof Class ? null : target, args.toArray());
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private Object argument(Class<?> param, String arg) throws Exception {
        // Checked first, so any parameter type the top activity fits, Object or Context included,
        // receives the activity rather than the argument.
        if (param.isInstance(top())) {
            return top();
        }
        if (param == int.class || param == Integer.class) {
            return arg == null ? 0 : Integer.parseInt(arg);
        }
        if (param == Configuration.class) {
            return top().getResources().getConfiguration();
        }
        if (param == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        if (param == List.class) {
            return Arrays.asList(arg.split(","));
        }
        if (param == ICallback.class) {
            return (ICallback) (code, result) -> {
                callbacks.add(code + " " + result);
                System.out.println("[callback] " + code + " " + result);
            };
        }
        if (param == ShareInfo.class) {
            // A missing key gives null, or 0 for shareType; the second constructor argument is
            // always null.
            JSONObject json = new JSONObject(arg);
            return new ShareInfo(json.optString("title", null), null, json.optString("actionUrl", null),
                    json.optString("imaPath", null), json.optInt("shareType"));
        }
        return arg;
    }

    private List<View> windows() {
        // Root views of the attached windows; every caller treats the last one as the topmost.
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** The first shown view with that id name (the app's, else Android's), in the topmost window that has one. */
    public View find(String idName) {
        // getIdentifier returns 0 for an unknown name, so the app's ids win over Android's; a view
        // with no id reports -1.
        int appId = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        int id = appId != 0 ? appId : app.getResources().getIdentifier(idName, "id", "android");
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = shown(roots.get(i), v -> v.getId() == id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("no view " + idName + " on screen");
    }

    /** The view, or else its first descendant, that is shown and passes test; null if none. */
    private static View shown(View view, Predicate<View> test) {
        // isShown is false when the view or any ancestor is hidden, so a hidden view prunes its
        // whole subtree from the depth-first search.
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself when it is a text view, else the first text field inside it. */
    private static TextView textField(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        // The view must be a TextView or a ViewGroup; only the first child that is either one is
        // followed, and later children are never tried.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup || group.getChildAt(i) instanceof TextView) {
                return textField(group.getChildAt(i));
            }
        }
        throw new IllegalStateException("no text field in " + view);
    }

    private Object javascriptInterface(String name) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            Object found = javascriptInterface(roots.get(i), name);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("no page with " + name + " on screen");
    }

    private Object javascriptInterface(View view, String name) {
        if (view instanceof WebView) {
            // A WebView answers for itself; if it has no interface of that name, the search goes
            // on with its siblings.
            return shadowOf((WebView) view).getJavascriptInterface(name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Object found = javascriptInterface(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void answerPermissions(boolean allow) {
        // Activities are checked oldest first, and one command answers only the first unanswered
        // request.
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                // The answer is also stored for the app, so later permission checks agree with it.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions);
            }
            // The callback is called directly, with the same result for every requested
            // permission.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        System.out.println("[error] no permission request on screen");
    }

    private void png(File file) throws Exception {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        // Each side is at least 1, since createBitmap rejects a zero width or height, as a window
        // that is not laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + file);
    }

    /** Messages Unity received since the phone started. */
    public static List<String> unity() {
        return UnityPlayer.messages;
    }
}
