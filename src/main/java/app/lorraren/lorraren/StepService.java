/*
 * Runs as a foreground service that turns the hardware step counter into credited steps stored in
 * the WorkoutStore preferences. onCreate posts an ongoing notification, whose tap opens
 * MainActivity and whose action sends "stop" back here, and registers for TYPE_STEP_COUNTER; if
 * that fails it turns tracking off and stops. onSensorChanged adds capped deltas to "steps" under
 * WorkoutStore.LOCK and saves a new baseline in sensorValue, sensorBoot, sensorAt and sensorDay.
 * onStartCommand stops the service on the stop action or when stepEnabled is false.
 */
package app.lorraren.lorraren;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.SystemClock;

import java.time.LocalDate;

import kotlin.jvm.internal.Intrinsics;

import unnamed.WorkoutStore;

public final class StepService extends Service implements SensorEventListener {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static StepService instance;
    public SensorManager sensors;
    public WorkoutStore store;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        StepService.instance = this;
        this.store = new WorkoutStore(this);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("steps", "Step tracking", NotificationManager.IMPORTANCE_LOW));
        // Request codes 0 and 1 keep the two PendingIntents distinct, and FLAG_IMMUTABLE is
        // required for newer targets.
        PendingIntent tap = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stop = PendingIntent.getService(this, 1,
                new Intent(this, StepService.class).setAction("stop"),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, "steps")
                .setSmallIcon(R.drawable.lorraren_icon)
                .setContentTitle("LorraRen · Every step counts")
                .setContentText("500 tracked steps = 5 coins. Tap to see progress.")
                .setContentIntent(tap)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(null, "Stop tracking", stop).build())
                .build();
        // The service was started with startForegroundService, so it must call startForeground
        // promptly; id 7 identifies the notification.
        startForeground(7, notification);

        this.sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null on devices without a step counter.
        Sensor counter = this.sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            if (this.sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL)) {
                return;
            }
        }
        // No step counter available: turn tracking off again.
        this.store.setStepEnabled(false);
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        if (this.sensors != null) {
            this.sensors.unregisterListener(this);
        }
        StepService.instance = null;
        super.onDestroy();
    }

    // Credits the counter delta since the last reading, capped at 10 steps plus
    // 5 per elapsed second; a new boot or a new day only resets the baseline.
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (this.store.prefs.getBoolean("stepEnabled", false)) {
            // The counter reports a float total of steps since boot.
            int value = (int) event.values[0];
            long elapsed = SystemClock.elapsedRealtime();
            synchronized (WorkoutStore.LOCK) {
                this.store.resetDailyIfNeeded();
                // -1 means there is no baseline, as after the "sensorValue" key is removed.
                int prev = this.store.prefs.getInt("sensorValue", -1);
                boolean sameBoot =
                        this.store.prefs.getInt("sensorBoot", -2) == this.store.getBootCount();
                // Defaults to now, so the first reading after a reset gets a zero interval.
                long prevElapsed = this.store.prefs.getLong("sensorAt", elapsed);
                String prevDay = this.store.prefs.getString("sensorDay", "");
                String today = LocalDate.now().toString();
                // The delta is zero when there is no baseline, after a reboot, on a new day, or
                // when the counter went backwards; the reading still becomes the new baseline.
                int delta = prev >= 0 && sameBoot && Intrinsics.areEqual(prevDay, today) && value >= prev ?
                        value - prev :
                        0;
                // A negative interval is treated as zero, which leaves only the flat allowance of
                // 10 steps.
                long intervalMillis = elapsed - prevElapsed;
                if (intervalMillis < 0) {
                    intervalMillis = 0;
                }
                // Integer division drops partial seconds: 2999 ms gives 10 + 2*5 = 20, so a jump
                // of 40 steps credits only 20.
                long max = 10 + intervalMillis / 1000 * 5;
                // Clamped so the cast to int below cannot overflow.
                long limited = max > Integer.MAX_VALUE ? Integer.MAX_VALUE : max;
                // The read-modify-write of "steps" and the baseline update happen under the lock
                // and commit synchronously.
                this.store.prefs.edit()
                        .putInt("steps", this.store.prefs.getInt("steps", 0) + Math.min(delta,
                                (int) limited))
                        .putInt("sensorValue", value)
                        .putInt("sensorBoot", this.store.getBootCount())
                        .putLong("sensorAt", elapsed)
                        .putString("sensorDay", today)
                        .commit();
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int id) {
        // The notification's stop action clears the baseline so that re-enabling starts fresh.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "stop")) {
            this.store.setStepEnabled(false);
            this.store.prefs.edit().remove("sensorValue").commit();
            stopSelf();
            return START_NOT_STICKY;
        }
        // A start without stepEnabled set turns tracking off and stops the service.
        if (!this.store.prefs.getBoolean("stepEnabled", false)) {
            this.store.setStepEnabled(false);
            this.store.prefs.edit().remove("sensorValue").commit();
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }
}
