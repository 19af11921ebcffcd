/*
 * Connects the accessibility service with protection on, com.feed selected and 12 coins, then
 * simulates window changes through onAccessibilityEvent and reads the overlay's TextView children.
 * Tests cover when the overlay shows and goes away, its two buttons, passes bought with coins, and
 * pass refusals. The service is destroyed after each test.
 */
package app.lorraren.lorraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.WorkoutStore;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final WorkoutStore store = main.getStore();
    ServiceController<RepAccessibilityService> controller;
    RepAccessibilityService service;

    @Before
    public void protectFeed() {
        // commit writes synchronously, so the service sees these settings when it connects.
        store.prefs.edit().putBoolean("protection", true).putStringSet("selected", Set.of("com.feed"))
                .putInt("balance", 12).commit();
        controller = Robolectric.buildService(RepAccessibilityService.class).create();
        service = controller.get();
        service.onServiceConnected();
    }

    @After
    public void disconnect() {
        controller.destroy();
    }

    void open(String pkg, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(className);
        service.onAccessibilityEvent(event);
    }

    List<String> overlay() {
        List<String> texts = new ArrayList<>();
        // An absent overlay gives an empty list instead of failing; each child is read as a
        // TextView, which the buttons also are.
        for (int i = 0; service.overlayView != null && i < service.overlayView.getChildCount(); i++) {
            texts.add(((TextView) service.overlayView.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    String pass(int minutes, String pkg) {
        Reply reply = new Reply();
        // Returns the error message, or null when the pass was granted.
        main.onMethodCall("pass", Map.of("minutes", minutes, "package", pkg, "label", "Feed"), reply);
        return reply.message;
    }

    @Test
    public void protectedAppsAreCoveredUntilTheUserLeavesThem() {
        // With com.keyboard enabled as an input method, its window, the system UI and
        // ChallengeActivity all leave the overlay in place.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                List.of(new InputMethodInfo("com.keyboard", "com.keyboard.Ime", "Keyboard", null)));
        open("com.feed", "com.feed.Main");
        assertTrue(overlay().contains("12 COINS IN YOUR WALLET"));
        open("com.keyboard", "android.inputmethodservice.SoftInputWindow");
        open("com.android.systemui", "android.widget.FrameLayout");
        open(app.getPackageName(), ChallengeActivity.class.getName());
        assertTrue(overlay().contains("12 COINS IN YOUR WALLET"));
        // Opening MainActivity removes the overlay, and so does switching from com.feed to another
        // app.
        open(app.getPackageName(), MainActivity.class.getName());
        assertNull(service.overlayView);
        open("com.feed", "com.feed.Main");
        open("com.other", "com.other.Main");
        assertNull(service.overlayView);
    }

    @Test
    public void overlayButtonsOpenTheAppOrGoHome() {
        // With the overlay shown, child 4 opens MainActivity in a new task and child 5 goes home,
        // so these child positions must hold.
        open("com.feed", "com.feed.Main");
        ((Button) service.overlayView.getChildAt(4)).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ((Button) service.overlayView.getChildAt(5)).performClick();
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void aPassLetsTheAppThroughUntilItRunsOut() {
        // A 5 minute pass costs 10 of the 12 coins, leaving 2.
        assertNull(pass(5, "com.feed"));
        assertEquals(2, store.getBalance());
        open("com.feed", "com.feed.Main");
        assertNull(service.overlayView);
        // 301 seconds outlasts the 300 second pass, and the per-second refresh brings the overlay
        // back with the new balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(overlay().contains("2 COINS IN YOUR WALLET"));
    }

    @Test
    public void passesAreRefusedUntilEveryCheckHolds() {
        // Each call trips a different refusal: 7 minutes isn't offered, com.other isn't selected,
        // and 10 minutes needs 20 coins against 12. With a pass running and protection off, the
        // protection message is returned, so that check comes first.
        assertEquals("Choose a 5, 10, or 15 minute pass.", pass(7, "com.feed"));
        assertEquals("Select this app in your protected apps first.", pass(5, "com.other"));
        assertEquals("You need 20 coins. Pick a challenge to earn them.", pass(10, "com.feed"));
        pass(5, "com.feed");
        assertEquals("Finish your current pass before opening another.", pass(5, "com.feed"));
        store.prefs.edit().putBoolean("protection", false).commit();
        assertEquals("Turn on app protection first.", pass(5, "com.feed"));
    }
}
