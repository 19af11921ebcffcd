// Stands in for the Android system, the UI host and the devices: runs the app under Robolectric and
// takes one command a line from standard input (see README). It is not a test.
package app.lorraren.lorraren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import unnamed.CameraProvider;
import unnamed.FrameHandle;
import unnamed.LandmarkEntry;
import unnamed.PoseLandmarks;
import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public final class Host implements ResultCallback {
    Application app;
    ActivityController<MainActivity> main;
    ActivityController<ChallengeActivity> challenge;
    Intent challengeIntent;
    ServiceController<StepService> steps;
    RepAccessibilityService access;
    Object answered;
    int homes;
    int startId;

    public static void main(String[] args) {
        var result = new JUnitCore().run(Host.class);
        for (var failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        for (SensorManager sensors : new SensorManager[]{app.getSystemService(SensorManager.class),
                main.get().getSystemService(SensorManager.class)}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        }
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; System.out.flush()) {
            String[] words = line.trim().split(" +", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                command(words[0], rest);
                system();
            } catch (Exception exception) {
                System.out.println("failed " + exception);
            }
        }
    }

    void command(String name, String rest) throws Exception {
        switch (name) {
            case "call" -> {
                String[] call = rest.split(" ", 2);
                main.get().onMethodCall(call[0], (Map) java(new JSONObject(call.length > 1 ? call[1] : "{}")), this);
            }
            case "grant", "deny" -> answer(name.equals("grant"));
            // Only a launcher resolve entry is added, so the package shows up when launcher
            // activities are queried; unlike a real install, no package itself is registered.
            case "install" -> {
                String[] app = rest.split(" ", 2);
                var info = new ResolveInfo();
                info.activityInfo = new ActivityInfo();
                info.activityInfo.packageName = app[0];
                info.activityInfo.name = app[0] + ".Main";
                info.nonLocalizedLabel = app.length > 1 ? app[1] : app[0];
                shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
            }
            case "accessibility" -> {
                access = Robolectric.buildService(RepAccessibilityService.class).create().get();
                access.onServiceConnected();
            }
            case "open" -> open(rest, rest + ".Main");
            case "frame" -> {
                var pose = new PoseLandmarks();
                var json = new JSONObject(rest);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String id = keys.next();
                    JSONArray at = json.getJSONArray(id);
                    pose.add(new LandmarkEntry(Integer.parseInt(id),
                            new PointF((float) at.getDouble(0), (float) at.getDouble(1)), (float) at.getDouble(2)));
                }
                CameraProvider.INSTANCE.deliver(new FrameHandle(pose));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            case "steps" -> {
                if (StepService.instance != null) {
                    SensorManager sensors = StepService.instance.sensors;
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                            sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{Float.parseFloat(rest)}).build());
                }
            }
            case "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
            case "tap" -> {
                for (View view : front()) {
                    if (view instanceof Button && ((Button) view).getText().toString().startsWith(rest)) {
                        view.performClick();
                        return;
                    }
                }
                for (Notification.Action action : notification() == null ? new Notification.Action[0] : notification().actions) {
                    if (action.title.toString().equals(rest)) {
                        action.actionIntent.send();
                        return;
                    }
                }
                System.out.println("no " + rest);
            }
            case "screen" -> {
                for (View view : front()) {
                    System.out.println((view instanceof Button ? "[" + ((Button) view).getText() + "]"
                            : ((TextView) view).getText()).toString().replace("\n", " "));
                }
                Notification shown = notification();
                if (shown != null) {
                    System.out.println("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + " [" + shown.actions[0].title + "]");
                }
            }
            default -> System.out.println("unknown command " + name);
        }
    }

    // The system's part: answers started activities and services, results, and the home screen.
    void system() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main.get()).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() == null) {
                continue; // the permission dialog, answered by grant and deny
            }
            if (started.intent.getComponent().getClassName().equals(ChallengeActivity.class.getName())) {
                challengeIntent = started.intent;
                challenge = Robolectric.buildActivity(ChallengeActivity.class, started.intent).setup();
            } else {
                // Android would launch this activity, but nothing is created here; only the
                // accessibility service is told of a window change in the app's own package.
                open(app.getPackageName(), started.intent.getComponent().getClassName());
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Every started service intent runs as StepService, whatever component it names, where
            // Android would start the named service. The first start creates it, and later starts
            // reuse it until it stops itself.
            if (steps == null) {
                steps = Robolectric.buildService(StepService.class, started).create();
            }
            steps.withIntent(started).startCommand(0, ++startId);
            if (shadowOf(steps.get()).isStoppedBySelf()) {
                steps.destroy();
                steps = null;
            }
        }
        if (challenge != null && challenge.get().isFinishing()) {
            var finished = challenge.get();
            challenge.pause().stop().destroy();
            challenge = null;
            shadowOf(main.get()).receiveResult(challengeIntent, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        // Here a home action performed by the service only produces a launcher window event;
        // unlike on a device, the app's activities are not paused or stopped.
        if (access != null && shadowOf(access).getGlobalActionsPerformed().size() > homes) {
            homes = shadowOf(access).getGlobalActionsPerformed().size();
            open("com.android.launcher3", "com.android.launcher3.Launcher");
        }
    }

    /**
     * Opening an app only sends a window-state-changed event to the accessibility service, if one
     * is running; unlike Android, no activity starts and nothing is shown.
     */
    void open(String pkg, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(className);
        if (RepAccessibilityService.instance != null) {
            RepAccessibilityService.instance.onAccessibilityEvent(event);
        }
    }

    // The permission dialog's answer to the newest request not yet answered, the challenge's first.
    void answer(boolean grant) {
        for (Activity asking : new Activity[]{challenge == null ? null : challenge.get(), main.get()}) {
            var request = asking == null ? null : shadowOf(asking).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                if (grant) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    shadowOf(app).denyPermissions(request.requestedPermissions);
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                shadowOf(asking).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                        Activity.RESULT_OK, new Intent()
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                return;
            }
        }
        System.out.println("no permission request");
    }

    // The text and button views of what is in front: the overlay, else the challenge screen.
    List<View> front() {
        List<View> views = new ArrayList<>();
        View root = access != null && access.overlayView != null ? access.overlayView
                : challenge != null ? challenge.get().findViewById(android.R.id.content) : null;
        collect(root, views);
        return views;
    }

    static void collect(View view, List<View> into) {
        if (view instanceof TextView) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    Notification notification() {
        return steps == null ? null : shadowOf(steps.get()).getLastForegroundNotification();
    }

    static Object java(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, java(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(java(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @Override
    public void success(Object result) {
        System.out.println("ok " + JSONObject.wrap(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        System.out.println("error " + code + " " + message);
    }
}
