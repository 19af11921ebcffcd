/*
 * Runs a coin economy in which workouts and step counts earn coins and coins buy a timed pass for
 * one protected app. startChallenge only validates a workout, and completeWorkout validates and
 * then credits it; claimStepCoins credits step progress, startPass spends coins, and snapshot
 * exports all state as a map. Daily counters reset on the first call that sees a later date.
 * Cooldowns and pass deadlines are measured on the elapsedRealtime clock and tagged with the boot
 * count, so they only count within the boot in which they were set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import app.lorraren.lorraren.RepAccessibilityService;
import app.lorraren.lorraren.StepService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps coins, passes, steps and history in the lorraren.v1 preferences. Mutating methods
 * synchronize on the static LOCK, so every instance shares one lock.
 */
public final class WorkoutStore {
    public static final Object LOCK = new Object();
    public final Context context;
    public final SharedPreferences prefs;

    public WorkoutStore(Context ctx) {
        this.context = ctx;
        this.prefs = ctx.getSharedPreferences("lorraren.v1", Context.MODE_PRIVATE);
    }

    /**
     * Validates only and writes nothing; every failure is an IllegalArgumentException that carries
     * a user-facing message.
     */
    public final ExerciseConfig startChallenge(String id) {
        ExerciseConfig challenge;
        synchronized (LOCK) {
            resetDailyIfNeeded();
            Object found = ChallengeCatalog.CHALLENGES.get(id);
            if (found == null) {
                throw new IllegalArgumentException("Unknown challenge.");
            }
            challenge = (ExerciseConfig) found;
            // For example, with earnedToday at 180, a 25-coin challenge would reach 205 and is
            // rejected, while a 20-coin challenge lands exactly on 200 and is allowed.
            if (prefs.getInt("earnedToday", 0) + challenge.coins > 200) {
                throw new IllegalArgumentException("Today's 200 workout coins are earned. Take a breather and come back tomorrow.");
            }
            // The condition reduces to three checks: a workout has been recorded, it happened in
            // the current boot, and fewer than 45,000 ms have passed since. A workout at elapsed
            // 100,000 followed by a call at 130,000 is rejected, because only 30,000 ms have
            // passed.
            long lastWorkout = prefs.getLong("lastWorkout", 0L);
            // the cooldown only applies within the same boot
            if (lastWorkout != 0L && (prefs.getInt("lastWorkoutBoot", -2) != getBootCount() || SystemClock.elapsedRealtime() - lastWorkout < 45000L)
                    && prefs.getInt("lastWorkoutBoot", -2) == getBootCount()) {
                throw new IllegalArgumentException("Take 45 seconds between challenges. You've earned a breather.");
            }
        }
        return challenge;
    }

    public final void claimStepCoins() {
        synchronized (LOCK) {
            resetDailyIfNeeded();
            int steps = prefs.getInt("steps", 0);
            // 5 coins per 500 steps, capped at 100 a day
            int earned = (steps < 0 ? 0 : steps) / 500 * 5;
            if (earned > 100) {
                earned = 100;
            }
            // Only the difference from coins already claimed today is paid, so repeated claims
            // never pay twice. With 10 earned and 5 already claimed, the call pays 5.
            int gain = earned - prefs.getInt("stepCoins", 0);
            if (gain <= 0) {
                throw new IllegalArgumentException("Every 500 tracked steps earns 5 coins. Keep moving!");
            }
            // A single editor writes every key and commit() writes synchronously, so the balance
            // and history are updated together.
            prefs.edit().putInt("stepCoins", earned).putInt("balance", getBalance() + gain)
                    .putInt("totalEarned", prefs.getInt("totalEarned", 0) + gain).putString("history", appendHistory(gain, "Step rewards"))
                    .commit();
        }
    }

    public int completeWorkout(String id) {
        synchronized (LOCK) {
            // startChallenge re-checks the cap and the cooldown under the same LOCK; Java monitors
            // are re-entrant, so nesting the synchronized block is allowed. The lastWorkout and
            // lastWorkoutBoot values written below feed the next cooldown check.
            ExerciseConfig challenge = startChallenge(id);
            prefs.edit()
                    .putInt("balance", getBalance() + challenge.coins)
                    .putInt("totalEarned", prefs.getInt("totalEarned", 0) + challenge.coins)
                    .putInt("earnedToday", prefs.getInt("earnedToday", 0) + challenge.coins)
                    .putInt("workouts", prefs.getInt("workouts", 0) + 1)
                    .putLong("lastWorkout", SystemClock.elapsedRealtime())
                    .putInt("lastWorkoutBoot", getBootCount())
                    .putString("history", appendHistory(challenge.coins, challenge.label))
                    .commit();
            return challenge.coins;
        }
    }

    public final void resetDailyIfNeeded() {
        // LocalDate.toString gives ISO yyyy-MM-dd, so string order matches date order. A missing
        // day ("") sorts before any date, so the first call resets, and a clock moved backwards
        // triggers no reset.
        String today = LocalDate.now().toString();
        String day = prefs.getString("day", "");
        if (today.compareTo(day) > 0) {
            // Only the daily counters are cleared; balance, totalEarned, workouts and history
            // carry over.
            prefs.edit().putString("day", today).putInt("earnedToday", 0).putInt("steps", 0).putInt("stepCoins", 0).commit();
        }
    }

    public final String getActiveApp() {
        // An expired pass leaves activeApp stored in the preferences, but this method reports ""
        // for it.
        if (getRemainingMillis() > 0L) {
            return prefs.getString("activeApp", "");
        }
        return "";
    }

    public int getBalance() {
        return prefs.getInt("balance", 0);
    }

    public final int getBootCount() {
        // The setting read here defaults to -1, while the stored boot values default to -2. A
        // never-stored value therefore never matches the current boot, even when the setting
        // itself is missing.
        return Settings.Global.getInt(context.getContentResolver(), "boot_count", -1);
    }

    public final long getRemainingMillis() {
        long deadline = prefs.getLong("deadline", 0L);
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime restarts at each boot, so a deadline is honoured only in the boot that
        // set it. For example, a deadline of 1,000,000 checked at 400,000 leaves 600,000 ms, and a
        // passed deadline gives 0.
        if (prefs.getInt("boot", -2) == getBootCount()) {
            long remaining = deadline - now;
            if (remaining >= 0L) {
                // The result is clamped to 900,000 ms, which is 15 minutes and the length of the
                // longest pass.
                if (remaining > 900000L) {
                    return 900000L;
                }
                return remaining;
            }
        }
        return 0L;
    }

    public final Set getSelectedApps() {
        Set<String> stored = prefs.getStringSet("selected", EmptyStringSet.INSTANCE);
        return CollectionsKt.toSet(stored);
    }

    /**
     * Returns the new history JSON string and leaves writing it to the caller. The new entry goes
     * in at index 0, followed by up to 99 older entries, so with 100 stored entries the oldest one
     * (index 99) is dropped.
     */
    public final String appendHistory(int coins, String title) {
        try {
            JSONArray history = new JSONArray(prefs.getString("history", "[]"));
            JSONArray updated = new JSONArray()
                    .put(new JSONObject().put("title", title).put("coins", coins).put("timestamp", System.currentTimeMillis()));
            // newest first, at most 100 entries
            int count = Math.min(history.length(), 99);
            for (int i = 0; i < count; i++) {
                updated.put(history.get(i));
            }
            return updated.toString();
        } catch (Throwable thrown) {
            // JSON parse errors, which are checked exceptions, escape as they are, without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void startPass(int minutes, String packageName, String label) {
        synchronized (LOCK) {
            if (!ArraysUtil.toList(new Integer[]{5, 10, 15}).contains(minutes)) {
                throw new IllegalArgumentException("Choose a 5, 10, or 15 minute pass.");
            }
            // Costs 2 coins per minute, so the three passes cost 10, 20 or 30 coins.
            int cost = minutes * 2;
            // Both the stored protection flag and a running accessibility service instance are
            // required.
            if (!prefs.getBoolean("protection", false) || RepAccessibilityService.instance == null) {
                throw new IllegalArgumentException("Turn on app protection first.");
            }
            if (!getSelectedApps().contains(packageName)) {
                throw new IllegalArgumentException("Select this app in your protected apps first.");
            }
            // Any time left on a pass blocks a new one, even a pass for a different app.
            if (getRemainingMillis() != 0L) {
                throw new IllegalArgumentException("Finish your current pass before opening another.");
            }
            if (getBalance() < cost) {
                throw new IllegalArgumentException("You need " + cost + " coins. Pick a challenge to earn them.");
            }
            // The deadline is measured on elapsedRealtime and tagged with the current boot, which
            // getRemainingMillis checks. The history entry records the negative cost under a title
            // such as "10 min · label".
            prefs.edit().putInt("balance", getBalance() - cost).putString("activeApp", packageName)
                    .putLong("deadline", minutes * 60000L + SystemClock.elapsedRealtime()).putInt("boot", getBootCount())
                    .putString("history", appendHistory(-cost, minutes + " min \u00b7 " + label)).commit();
        }
    }

    public final void setStepEnabled(boolean enabled) {
        prefs.edit().putBoolean("stepEnabled", enabled).commit();
    }

    /**
     * Collects the whole state for display under LOCK, so all the values come from one consistent
     * moment. stepEnabled reads true only when the preference is on and StepService.instance is
     * running.
     */
    public final Map snapshot(boolean accessEnabled, boolean stepAvailable) throws JSONException {
        Map state;
        synchronized (LOCK) {
            resetDailyIfNeeded();
            JSONArray history = new JSONArray(prefs.getString("history", "[]"));
            KeyValue onboarded = new KeyValue("onboarded", prefs.getBoolean("onboarded", false));
            KeyValue protection = new KeyValue("protection", prefs.getBoolean("protection", false));
            KeyValue access = new KeyValue("accessEnabled", accessEnabled);
            KeyValue stepEnabled = new KeyValue("stepEnabled", prefs.getBoolean("stepEnabled", false) && StepService.instance != null);
            KeyValue stepSupport = new KeyValue("stepAvailable", stepAvailable);
            KeyValue balance = new KeyValue("balance", getBalance());
            KeyValue earnedToday = new KeyValue("earnedToday", prefs.getInt("earnedToday", 0));
            KeyValue steps = new KeyValue("steps", prefs.getInt("steps", 0));
            KeyValue stepCoins = new KeyValue("stepCoins", prefs.getInt("stepCoins", 0));
            KeyValue workouts = new KeyValue("workouts", prefs.getInt("workouts", 0));
            KeyValue totalEarned = new KeyValue("totalEarned", prefs.getInt("totalEarned", 0));
            KeyValue selected = new KeyValue("selected", CollectionsKt.toList(getSelectedApps()));
            KeyValue activeApp = new KeyValue("activeApp", getActiveApp());
            // Rounds up to whole seconds, so 1 ms becomes 1, 60,000 ms becomes 60, and 0 stays 0.
            KeyValue remainingSeconds = new KeyValue("remainingSeconds", (int) ((getRemainingMillis() + 999L) / 1000L));
            KeyValue platform = new KeyValue("platform", "Android");
            int length = history.length();
            IntSpan indices;
            if (length <= Integer.MIN_VALUE) {
                indices = IntSpan.EMPTY;
            } else {
                indices = new IntSpan(0, --length, 1);
            }
            ArrayList entries = new ArrayList<>(CollectionUtil.sizeOrDefault(indices));
            Iterator iterator = indices.iterator();
            // Drives the IntSpanIterator's fields directly. Each pass takes nextValue, then either
            // advances it by step or, at finalValue, clears hasMore so the loop ends right after
            // the last index.
            while (((IntSpanIterator) iterator).hasMore) {
                IntSpanIterator cursor = (IntSpanIterator) iterator;
                int i = cursor.nextValue;
                if (i == cursor.finalValue) {
                    if (!cursor.hasMore) {
                        throw new NoSuchElementException();
                    }
                    cursor.hasMore = false;
                } else {
                    cursor.nextValue = cursor.step + i;
                }
                KeyValue[] fields = new KeyValue[3];
                // A history entry with a missing or wrongly typed field makes these getters throw
                // a JSONException, which snapshot declares.
                JSONObject entry = history.getJSONObject(i);
                fields[0] = new KeyValue("title", entry.getString("title"));
                fields[1] = new KeyValue("coins", entry.getInt("coins"));
                fields[2] = new KeyValue("timestamp", entry.getLong("timestamp"));
                entries.add(MapUtil.mapOf(fields));
            }
            KeyValue historyEntry = new KeyValue("history", entries);
            state = MapUtil.mapOf(new KeyValue[]{
                    onboarded, protection, access, stepEnabled, stepSupport, balance, earnedToday, steps,
                    stepCoins, workouts, totalEarned, selected, activeApp, remainingSeconds, platform, historyEntry});
        }
        return state;
    }

    // rethrows checked JSON errors without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts rethrowing a
        // checked exception. The method never returns, which is why callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
