/*
 * Exercises step tracking. enable asks MainActivity for activity recognition, startService adds a
 * step counter sensor and starts the StepService MainActivity requested, and reading pushes raw
 * counter values to its listener. Tests follow the stored steps, claims of 5 coins per 500 steps
 * up to 100 a day, and the ways tracking shuts off.
 */
package app.lorraren.lorraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.WorkoutStore;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final WorkoutStore store = main.getStore();
    final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    ServiceController<StepService> service;

    @After
    public void stopService() {
        // Destroys only a StepService that is still live; tests that never started one, or stopped
        // it, skip this.
        if (StepService.instance != null) {
            service.destroy();
        }
    }

    Reply enable(boolean granted) {
        Reply reply = new Reply();
        main.onMethodCall("enableSteps", Map.of(), reply);
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        // Answers MainActivity's permission request with code 42, granting or denying as asked.
        main.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return reply;
    }

    void startService() {
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(counter);
        // The sensor is added first so the service can find it, then the service is built from the
        // intent MainActivity started.
        service = Robolectric.buildService(StepService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
    }

    void reading(int value) {
        shadowOf(StepService.instance.sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(counter, new float[]{value}).build());
    }

    @Test
    public void trackedStepsArePaidUntilTrackingIsStopped() throws Exception {
        assertTrue(enable(true).ok);
        startService();
        // 1000 sets the baseline; 120 seconds later, 1600 adds 600 steps.
        reading(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        reading(1600);
        assertEquals(600, store.snapshot(false, true).get("steps"));
        main.onMethodCall("claimSteps", Map.of(), new Reply());
        // 600 steps make one 500 step block, so 5 coins are paid.
        assertEquals(5, store.getBalance());
        // Fires the notification's first action, then delivers the intent it starts, after which
        // the service stops itself and turns stepEnabled off.
        shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(store.prefs.getBoolean("stepEnabled", true));
    }

    @Test
    public void readingsAreCappedAndANewDayOrBootOnlyResetsTheBaseline() {
        enable(true);
        startService();
        reading(100);
        // 100 is the baseline; 100 more steps one second later are capped, so only 15 are stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reading(200);
        assertEquals(15, store.prefs.getInt("steps", 0));
        // A different sensorDay makes 300 a new baseline instead of adding steps, so steps stays
        // 15.
        store.prefs.edit().putString("sensorDay", "2000-01-01").commit();
        reading(300);
        // A different sensorBoot does the same for 400, and the drop to 350 also only resets the
        // baseline, so 360 adds 10 for 25.
        store.prefs.edit().putInt("sensorBoot", 99).commit();
        reading(400);
        reading(350);
        assertEquals(15, store.prefs.getInt("steps", 0));
        reading(360);
        assertEquals(25, store.prefs.getInt("steps", 0));
    }

    @Test
    public void claimsPayFiveCoinsPer500StepsUpTo100ADay() {
        // 2300 steps make 4 blocks worth 20 coins; 10 are already claimed, so the balance becomes
        // 10.
        store.prefs.edit().putString("day", LocalDate.now().toString()).putInt("steps", 2300).putInt("stepCoins", 10).commit();
        store.claimStepCoins();
        assertEquals(10, store.getBalance());
        // 30000 steps would be far past the cap, so stepCoins stops at 100, paying 80 more and
        // taking the balance from 10 to 90.
        store.prefs.edit().putInt("steps", 30000).commit();
        store.claimStepCoins();
        assertEquals(List.of(100, 90), List.of(store.prefs.getInt("stepCoins", 0), store.getBalance()));
        // With the cap reached, a third claim throws IllegalArgumentException carrying the refusal
        // text.
        try {
            store.claimStepCoins();
            throw new AssertionError("claimed twice");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Every 500 tracked steps"));
        }
    }

    @Test
    public void aDeclinedPermissionOrNoStepCounterLeavesTrackingOff() {
        // A denied permission gives an error reply with code steps.
        assertEquals("steps", enable(false).code);
        // stepEnabled is set by hand but no sensor was added, so creating the service stops it at
        // once and turns the setting back off.
        store.setStepEnabled(true);
        service = Robolectric.buildService(StepService.class).create();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(store.prefs.getBoolean("stepEnabled", true));
    }
}
