/*
 * Hosts the main screen and answers its channel calls in onMethodCall, reading and writing app
 * state through the WorkoutStore returned by getStore. Two calls reply later rather than at once.
 * "challenge" keeps its reply in coinsCallback and launches ChallengeActivity with request code
 * 41; onActivityResult answers it with the coins extra. "enableSteps" keeps its reply in
 * stepsCallback and asks for activity-recognition permission with code 42;
 * onRequestPermissionsResult answers it and starts StepService. getPickerApps builds the sorted
 * list of launchable apps offered for selection.
 */
package app.lorraren.lorraren;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

import unnamed.CollectionUtil;
import unnamed.KeyValue;
import unnamed.LazyValue;
import unnamed.MapUtil;
import unnamed.PickerComparator;
import unnamed.ResultBaseActivity;
import unnamed.ResultCallback;
import unnamed.StoreFactory;
import unnamed.WorkoutStore;

public final class MainActivity extends ResultBaseActivity {
    /**
     * Holds the single pending "challenge" reply; onActivityResult clears it after handling code
     * 41.
     */
    public ResultCallback coinsCallback;
    /**
     * Holds the single pending "enableSteps" reply; it is cleared after the code 42 permission
     * result.
     */
    public ResultCallback stepsCallback;

    public final LazyValue storeProvider;

    public MainActivity() {
        StoreFactory factory = new StoreFactory(this);
        storeProvider = new LazyValue(factory);
    }

    /**
     * Returns a list of maps, each with "id" as the package name and "name" as its label, for
     * every launcher app except those omitted below; the list is empty when nothing qualifies.
     */
    public final List getPickerApps() {
        var launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The default home app may not resolve, so its package stays null.
        final var launcher = getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        String launcherPkg = launcher != null && launcher.activityInfo != null
                ? launcher.activityInfo.packageName : null;
        // The telecom service can be missing, so the dialer package may also be null.
        final var telecom = getSystemService(TelecomManager.class);
        String defaultDialerPkg = telecom != null ? telecom.getDefaultDialerPackage() : null;

        // Skip this app, the home launcher, the default dialer, Settings and System UI.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(launcherIntent, 0);
        ArrayList apps = new ArrayList<>();
        for (ResolveInfo ri : activities) {
            // The array can hold null entries for the home app and the dialer; a LinkedHashSet
            // accepts them, and a real package name never matches null.
            String[] omitted = {getPackageName(), launcherPkg, defaultDialerPkg,
                    "com.android.settings", "com.android.systemui"};
            LinkedHashSet omit = new LinkedHashSet<>(MapUtil.capacity(omitted.length));
            for (int i = 0; i < omitted.length; i++) {
                omit.add(omitted[i]);
            }
            if (!omit.contains(ri.activityInfo.packageName)) {
                apps.add(ri);
            }
        }

        ArrayList mapped = new ArrayList<>(CollectionUtil.sizeOrDefault(apps));
        int size = apps.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo ri = (ResolveInfo) apps.get(i);
            // The label is loaded and converted to a String now, so each map holds only plain
            // strings.
            mapped.add(MapUtil.mapOf(new KeyValue[]{
                    new KeyValue("id", ri.activityInfo.packageName),
                    new KeyValue("name", ri.loadLabel(getPackageManager()).toString())}));
        }

        // De-dup by package name.
        var seen = new HashSet();
        List uniqueApps = new ArrayList();
        for (var app : mapped) {
            // HashSet.add returns false for a package already seen, so a package with two launcher
            // activities keeps only the first entry and its label.
            if (seen.add((String) ((Map) app).get("id"))) {
                uniqueApps.add(app);
            }
        }

        PickerComparator comparator = new PickerComparator(1);
        // Zero or one app needs no sorting and is returned as a copy.
        if (uniqueApps.size() <= 1) {
            return CollectionsKt.toList(uniqueApps);
        }
        Object[] sorted = uniqueApps.toArray(new Object[0]);
        if (sorted.length > 1) {
            Arrays.sort(sorted, comparator);
        }
        // Arrays.asList gives a fixed-size list backed by the sorted array.
        return Arrays.asList(sorted);
    }

    // The channel calls of the main screen's UI.
    public final void onMethodCall(String method, Map arguments, ResultCallback result) {
        // Only IllegalArgumentException and JSONException become error replies; an argument of the
        // wrong type throws ClassCastException, which propagates out.
        try {
            switch (method) {
                case "state":
                    SensorManager sensors = getSystemService(SensorManager.class);
                    // The snapshot is told whether the accessibility service is connected (its
                    // static instance is set) and whether the device has a step counter sensor.
                    result.success(getStore().snapshot(RepAccessibilityService.instance != null,
                            sensors != null && sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null));
                    return;
                case "apps":
                    result.success(getPickerApps());
                    return;
                case "save":
                    var editor = getStore().prefs.edit();
                    for (String key : new String[]{"onboarded", "protection"}) {
                        // Only keys present in the arguments are written, so a partial save leaves
                        // the other stored flags unchanged.
                        if (arguments.get(key) != null) {
                            editor.putBoolean(key, (Boolean) arguments.get(key));
                        }
                    }
                    if (arguments.get("selected") != null) {
                        // The incoming list replaces the stored set, and duplicate package names
                        // collapse.
                        editor.putStringSet("selected", new HashSet<String>((List) arguments.get("selected")));
                    }
                    // commit writes synchronously, so the success reply is sent only after the
                    // values are stored.
                    editor.commit();
                    result.success(null);
                    return;
                case "challenge":
                    String id = (String) arguments.get("id");
                    // The store records the challenge before ChallengeActivity opens, and the same
                    // id travels as the "exercise" extra.
                    getStore().startChallenge(id);
                    coinsCallback = result;
                    startActivityForResult(new Intent(this, ChallengeActivity.class).putExtra("exercise", id), 41);
                    return;
                case "enableSteps":
                    stepsCallback = result;
                    // The outcome arrives in onRequestPermissionsResult under code 42.
                    requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 42);
                    return;
                case "claimSteps":
                    getStore().claimStepCoins();
                    result.success(null);
                    return;
                case "pass":
                    // minutes may arrive as any Number and is truncated to an int.
                    getStore().startPass(((Number) arguments.get("minutes")).intValue(),
                            (String) arguments.get("package"), (String) arguments.get("label"));
                    result.success(null);
                    return;
                default:
                    // An unrecognised method name gets an error reply carrying that name as the
                    // code.
                    result.error(method, "Unknown call.", null);
            }
        } catch (IllegalArgumentException | JSONException exception) {
            result.error(method, exception.getMessage(), null);
        }
    }

    public final WorkoutStore getStore() {
        return (WorkoutStore) storeProvider.get();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 41) {
            if (coinsCallback != null) {
                // A cancelled challenge or a missing result Intent reports 0 coins.
                int earned = (resultCode == RESULT_OK && data != null) ? data.getIntExtra(
                        "coins", 0) : 0;
                coinsCallback.success(earned);
            }
            coinsCallback = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 42) {
            // Before Android Q there is no runtime activity-recognition permission, so older
            // devices always take the enabling branch.
            boolean denied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                    != PackageManager.PERMISSION_GRANTED;
            if (denied) {
                if (stepsCallback != null) {
                    stepsCallback.error("steps", "Activity permission was declined. You can "
                            + "still earn coins with camera challenges.", null);
                }
            } else {
                try {
                    // Start counting from a fresh sensor baseline.
                    getStore().prefs.edit().remove("sensorValue").commit();
                    getStore().setStepEnabled(true);
                    // Any exception from the store or from starting the foreground service is
                    // reported as a "steps" error instead of success.
                    startForegroundService(new Intent(this, StepService.class));
                    if (stepsCallback != null) {
                        stepsCallback.success(null);
                    }
                } catch (Exception ex) {
                    if (stepsCallback != null) {
                        stepsCallback.error("steps", ex.getMessage(), null);
                    }
                }
            }
            // Cleared whichever branch ran, so a later result cannot reply to the same call twice.
            stepsCallback = null;
        }
    }
}
