/*
 * Watches window changes and covers a user-selected app with a full-screen overlay. The overlay is
 * skipped when protection is off or when a pass with time left exists for that same app.
 * onServiceConnected publishes the static instance (MainActivity reads it to report that the
 * service is on), builds the store and posts refreshTask on the main-thread handler; onDestroy
 * undoes all three. Each qualifying event records the foreground package and calls refreshOverlay,
 * which either removes the overlay or adds it once, with a non-null overlayView meaning it is
 * shown.
 */
package app.lorraren.lorraren;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ActionClickListener;
import unnamed.RefreshTask;
import unnamed.WorkoutStore;

public final class RepAccessibilityService extends AccessibilityService {
    /**
     * Non-null only between onServiceConnected and onDestroy.
     */
    public static RepAccessibilityService instance;
    public WorkoutStore store;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so nothing is blocked until a window event names a package.
     */
    public String currentPackage = "";
    public LinearLayout overlayView;
    public final RefreshTask refreshTask = new RefreshTask(8, this);

    /**
     * The text size is in sp, and the vertical padding is 12dp converted with density, e.g. 24 px
     * at density 2.0.
     */
    public static final TextView createTextView(RepAccessibilityService ctx, float density, String text, float size, int color) {
        var tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int vPad = (int) (12 * density);
        tv.setPadding(0, vPad, 0, vPad);
        return tv;
    }

    public final void refreshOverlay() {
        // Events arriving before onServiceConnected find no store and change nothing.
        if (store == null) return;
        String pkg = currentPackage;
        // The overlay is removed when protection is off, when the package is not selected, or when
        // time remains on a pass granted to exactly this package.
        if (!store.prefs.getBoolean("protection", false) || !store.getSelectedApps().contains(pkg)
                || (store.getRemainingMillis() > 0 && store.getActiveApp().equals(pkg))) {
            removeOverlay();
            return;
        }
        // An overlay already showing is left as it is, so its balance text does not change until
        // it is removed and built again.
        if (overlayView != null) return;

        float density = getResources().getDisplayMetrics().density;
        // Converts 32dp to pixels, e.g. 96 px at density 3.0.
        int padding = (int) (32 * density);
        int bodySp = 17;

        var root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding((int) (28 * density), padding, (int) (28 * density), padding);
        root.setBackgroundColor(Color.rgb(17, 21, 16));
        int accent = Color.rgb(211, 255, 77);

        root.addView(createTextView(this, density, "↗  LORRAREN", 18, accent));
        root.addView(createTextView(this, density, "MOVE FIRST.\nSCROLL LATER.", 36, Color.WHITE));
        root.addView(createTextView(this, density,
                "This feed is on a break.\nPick a challenge, earn coins,\n"
                        + "and trade them for a little scroll time.", bodySp, Color.LTGRAY));
        // The balance is read once here, when the overlay is built.
        root.addView(createTextView(this, density,
                store.getBalance() + " COINS IN YOUR WALLET", 15, accent));

        // Both buttons are 60dp tall and span the full width.
        int buttonHeightPx = (int) (60 * density);
        var start = new Button(this);
        start.setText("LET'S EARN IT  ↗");
        start.setBackgroundColor(accent);
        start.setTextColor(Color.BLACK);
        start.setOnClickListener(new ActionClickListener(this, 0));
        root.addView(start, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, buttonHeightPx));

        var home = new Button(this);
        home.setText("Head back home");
        home.setOnClickListener(new ActionClickListener(this, 1));
        root.addView(home, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, buttonHeightPx));

        root.addView(createTextView(this, density,
                "You're in charge. Pause protection in LorraRen any time.", 13, Color.LTGRAY));

        // TYPE_ACCESSIBILITY_OVERLAY needs no SYSTEM_ALERT_WINDOW grant.
        // If addView throws, overlayView stays null so the next event retries,
        // and the user is sent home instead.
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(root,
                    new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.OPAQUE));
            overlayView = root;
        } catch (RuntimeException ignored) {
            performGlobalAction(GLOBAL_ACTION_HOME);
        }
    }

    /**
     * overlayView is cleared even when removeView throws, so the next refresh can add a fresh
     * overlay.
     */
    public final void removeOverlay() {
        if (overlayView != null) {
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
            } catch (RuntimeException ignored) {
                // view was not attached - nothing to remove
            }
        }
        overlayView = null;
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes count, and nothing is handled before the store exists.
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || store == null) {
            return;
        }
        CharSequence packageName = event.getPackageName();
        if (packageName == null) {
            return;
        }
        String packageNameStr = packageName.toString();
        // Ignore our own screens while the overlay is up (except MainActivity) and System UI.
        if ((packageNameStr.equals(getPackageName()) && overlayView != null
                && !String.valueOf(event.getClassName()).endsWith("MainActivity"))
                || packageNameStr.equals("com.android.systemui")) {
            return;
        }
        // Windows owned by an enabled keyboard are skipped without updating currentPackage, so a
        // keyboard showing over an app keeps the decision made for that app.
        var enabledInputMethods = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .getEnabledInputMethodList();
        Iterator enabledInputMethodsIt = enabledInputMethods.iterator();
        boolean enabledInputMethod = false;
        while (enabledInputMethodsIt.hasNext()) {
            if (Intrinsics.areEqual(((InputMethodInfo) enabledInputMethodsIt.next()).getPackageName(),
                    packageNameStr)) {
                enabledInputMethod = true;
                break;
            }
        }
        if (!enabledInputMethod) {
            currentPackage = packageNameStr;
            refreshOverlay();
        }
    }

    @Override
    public final void onInterrupt() {
        // When the framework interrupts the service, the overlay is taken down.
        removeOverlay();
    }

    @Override
    public final void onDestroy() {
        // Passing null drops every pending post on this handler, including refreshTask.
        handler.removeCallbacksAndMessages(null);
        removeOverlay();
        instance = null;
        super.onDestroy();
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        // Built here rather than at construction, and onAccessibilityEvent ignores events until it
        // is set.
        store = new WorkoutStore(this);
        handler.post(refreshTask);
    }
}
