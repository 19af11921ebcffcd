/*
 * Drives whole camera challenges under Robolectric. start asks MainActivity over the channel,
 * builds the ChallengeActivity it launched, and frames feeds synthetic poses through
 * CameraProvider.INSTANCE, moving the main looper 100 ms per frame. Tests then check the counter,
 * cue text and the wallet state saved in WorkoutStore. start must run before any frames, and
 * returnResult must hand the result back before a reply's value is read.
 */
package app.lorraren.lorraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CameraProvider;
import unnamed.FrameHandle;
import unnamed.LandmarkEntry;
import unnamed.PoseLandmarks;
import unnamed.WorkoutStore;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    // landmark id, x, y: a side view for squats, a front view for jacks and knee lifts
    static final int[] STAND = {11, 100, 100, 23, 100, 300, 25, 100, 450, 27, 100, 600};
    /**
     * SQUAT keeps ids 25 and 27 where STAND has them and moves 11 and 23 down and right, so only
     * the upper points change.
     */
    static final int[] SQUAT = {11, 150, 200, 23, 200, 420, 25, 100, 450, 27, 100, 600};
    static final int[] CLOSED = {11, 140, 100, 12, 180, 100, 23, 145, 300, 24, 175, 300, 15, 130, 250, 16, 190, 250,
            25, 150, 450, 26, 170, 450, 27, 150, 600, 28, 170, 600};
    /**
     * OPEN differs from CLOSED only for ids 15, 16, 27 and 28: the first two rise to y 20 and
     * spread apart, the last two spread from x 150 and 170 to 80 and 240.
     */
    static final int[] OPEN = {11, 140, 100, 12, 180, 100, 23, 145, 300, 24, 175, 300, 15, 120, 20, 16, 200, 20,
            25, 150, 450, 26, 170, 450, 27, 80, 600, 28, 240, 600};
    /**
     * LEFT_UP and RIGHT_UP lift id 25 or id 26 from y 450 to 330; the rest stays as in CLOSED
     * without ids 15 and 16.
     */
    static final int[] LEFT_UP = {11, 140, 100, 12, 180, 100, 23, 145, 300, 24, 175, 300,
            25, 150, 330, 26, 170, 450, 27, 150, 600, 28, 170, 600};
    static final int[] RIGHT_UP = {11, 140, 100, 12, 180, 100, 23, 145, 300, 24, 175, 300,
            25, 150, 450, 26, 170, 330, 27, 150, 600, 28, 170, 600};

    /**
     * JUnit builds a new test instance per method, so each test gets a fresh activity and store.
     */
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final WorkoutStore store = main.getStore();
    Intent started;
    ChallengeActivity challenge;

    Reply start(String id, boolean cameraGranted) {
        Reply reply = new Reply();
        // The call starts ChallengeActivity for a result. The intent is kept, so the same one
        // builds the activity and later routes the result back.
        main.onMethodCall("challenge", Map.of("id", id), reply);
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Permission is granted after the request but before setup, so setup finds the camera
        // allowed; with false, the test answers the permission request itself.
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        challenge = Robolectric.buildActivity(ChallengeActivity.class, started).setup().get();
        // Lets work posted during setup run before the first frame.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * presence goes into every landmark of each frame: 0.9 for clear frames, 0.6 for a poorly
     * visible one.
     */
    void frames(int count, float presence, int[] points) {
        for (int i = 0; i < count; i++) {
            PoseLandmarks pose = new PoseLandmarks();
            for (int j = 0; j < points.length; j += 3) {
                pose.add(new LandmarkEntry(points[j], new PointF(points[j + 1], points[j + 2]), presence));
            }
            CameraProvider.INSTANCE.deliver(new FrameHandle(pose));
            // Each frame advances the clock 100 ms, so 3 frames span 300 ms and 4 span 400 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Each rep is 4 bottom frames, then 4 top frames, 800 ms in all; the rushed test holds poses
     * only 3 frames.
     */
    void reps(int count, int[] top, int[] bottom) {
        for (int i = 0; i < count; i++) {
            frames(4, 0.9F, bottom);
            frames(4, 0.9F, top);
        }
    }

    void returnResult() {
        // Hands the challenge's result code and intent to MainActivity, which completes the
        // pending reply.
        shadowOf(main).receiveResult(started, shadowOf(challenge).getResultCode(), shadowOf(challenge).getResultIntent());
    }

    @Test
    public void fullSetOfSquatsPaysItsCoins() throws Exception {
        Reply reply = start("squats", true);
        // Three standing frames first give the counter a steady top position before any rep.
        frames(3, 0.9F, STAND);
        // Ten reps reach the squat target of 10, which finishes the activity.
        reps(10, STAND, SQUAT);
        assertTrue(challenge.isFinishing());
        returnResult();
        assertEquals(15, reply.value);
        Map state = store.snapshot(false, false);
        // 15, 15 and 1 are one squat challenge paid once into a store that started empty.
        assertEquals(List.of(15, 15, 1), List.of(state.get("balance"), state.get("earnedToday"), state.get("workouts")));
        assertEquals("Squat challenge", ((Map) ((List) state.get("history")).get(0)).get("title"));
    }

    @Test
    public void jacksCountOpeningWithArmsUpAndClosingWithArmsDown() {
        start("jacks", true);
        frames(3, 0.9F, CLOSED);
        reps(1, CLOSED, OPEN);
        // One bottom-then-top cycle after the steady start shows as 1 of the jacks target of 20.
        assertEquals("1 / 20", challenge.counterView.getText().toString());
    }

    @Test
    public void kneeLiftsCountOnlyWhenSidesAlternate() {
        start("knees", true);
        // down is LEFT_UP with index 14, the y of id 25, set back to 450, so both ids 25 and 26
        // sit at 450.
        int[] down = java.util.Arrays.copyOf(LEFT_UP, LEFT_UP.length);
        down[14] = 450;
        frames(3, 0.9F, down);
        // Two left lifts in a row, then one right: the repeated left is not counted, so reps is 2
        // and the cue asks for the left knee next.
        reps(2, down, LEFT_UP);
        reps(1, down, RIGHT_UP);
        assertEquals(2, challenge.counter.reps);
        assertEquals("Lift the left knee toward hip height.", challenge.cueView.getText().toString());
    }

    @Test
    public void rushedRepsPoorVisibilityAndGapsDoNotCount() {
        start("jacks", true);
        // Five poses held 300 ms each make two close-open-close cycles, yet only 1 rep counts.
        for (int[] pose : new int[][]{CLOSED, OPEN, CLOSED, OPEN, CLOSED}) {
            frames(3, 0.9F, pose);
        }
        assertEquals(1, challenge.counter.reps);
        // A single frame at presence 0.6 leaves the display at 1 / 20 and the counter not ready.
        frames(1, 0.6F, CLOSED);
        assertEquals("1 / 20", challenge.counterView.getText().toString());
        assertFalse(challenge.counter.ready);
        frames(3, 0.9F, CLOSED);
        // After a one-second gap with no frames, the following rep still is not counted, so reps
        // stays 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        reps(1, CLOSED, OPEN);
        assertEquals(1, challenge.counter.reps);
    }

    @Test
    public void stoppingPaysNothingAndADeclinedCameraSaysSo() {
        Reply reply = start("jacks", false);
        // Answers request code 8 with a denial, as the system would for the activity's camera
        // request.
        challenge.onRequestPermissionsResult(8, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(challenge.cueView.getText().toString().startsWith("Camera permission was declined."));
        // Reaches the footer as the third child of the content root's first child; its last child
        // is clicked as the stop button, so these positions must hold.
        ViewGroup footer = (ViewGroup) ((ViewGroup) ((ViewGroup) challenge.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        returnResult();
        // Stopping early sends 0 coins back to the reply.
        assertEquals(0, reply.value);
    }

    @Test
    public void challengesAreRefusedForUnknownIdsCooldownAndTheDailyCap() {
        Reply unknown = new Reply();
        // An id missing from the catalog is refused before anything starts.
        main.onMethodCall("challenge", Map.of("id", "burpees"), unknown);
        assertEquals("Unknown challenge.", unknown.message);
        // lastWorkout set to now on the current boot makes the store see a challenge that has just
        // ended.
        store.prefs.edit().putLong("lastWorkout", SystemClock.elapsedRealtime())
                .putInt("lastWorkoutBoot", store.getBootCount()).commit();
        Reply early = new Reply();
        main.onMethodCall("challenge", Map.of("id", "jacks"), early);
        assertEquals("Take 45 seconds between challenges. You've earned a breather.", early.message);
        // Moving the Robolectric clock 45 seconds ends the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        store.resetDailyIfNeeded();
        // earnedToday 190 leaves 10 of the 200 daily coins: squats, paying 15, is refused, while
        // jacks still starts with its 10 coins.
        store.prefs.edit().putInt("earnedToday", 190).commit();
        Reply capped = new Reply();
        main.onMethodCall("challenge", Map.of("id", "squats"), capped);
        assertTrue(capped.message.startsWith("Today's 200 workout coins are earned."));
        assertEquals(10, store.startChallenge("jacks").coins);
    }
}
