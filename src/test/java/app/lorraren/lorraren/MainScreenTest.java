/*
 * Calls MainActivity's channel methods directly with a Reply and checks the result: wallet state,
 * the launcher app picker, partial settings saves, and store refusals turned into error replies.
 */
package app.lorraren.lorraren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    Reply call(String method, Map arguments) {
        Reply reply = new Reply();
        main.onMethodCall(method, arguments, reply);
        return reply;
    }

    /**
     * Registers a fake launcher activity for the package; installing the same package twice adds
     * two entries, which the picker must merge into one.
     */
    void install(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Test
    public void stateShowsWalletAndHistory() {
        var store = main.getStore();
        // history is written with appendHistory's output, so state can read it back as a list of
        // entries.
        store.prefs.edit().putInt("balance", 7).putString("history", store.appendHistory(7, "Squat challenge")).commit();
        Map state = (Map) call("state", Map.of()).value;
        assertEquals(7, state.get("balance"));
        // The test never turns the accessibility service on, so accessEnabled is false.
        assertEquals(false, state.get("accessEnabled"));
        assertEquals("Squat challenge", ((Map) ((List) state.get("history")).get(0)).get("title"));
    }

    @Test
    public void pickerListsOtherLauncherAppsOnceByName() {
        install("com.b.feed", "beta feed");
        install("com.a.video", "Alpha video");
        install("com.b.feed", "beta feed");
        // com.android.settings is registered but is absent from the expected list below.
        install("com.android.settings", "Settings");
        assertEquals(List.of(Map.of("id", "com.a.video", "name", "Alpha video"),
                Map.of("id", "com.b.feed", "name", "beta feed")), call("apps", Map.of()).value);
    }

    @Test
    public void saveWritesOnlyTheGivenSettings() {
        // The second save passes only onboarded, yet state keeps protection and selected from the
        // first.
        call("save", Map.of("protection", true, "selected", List.of("com.a.video")));
        call("save", Map.of("onboarded", true));
        Map state = (Map) call("state", Map.of()).value;
        assertEquals(List.of(true, true, List.of("com.a.video")),
                List.of(state.get("protection"), state.get("onboarded"), state.get("selected")));
    }

    @Test
    public void storeRefusalsComeBackAsErrors() {
        Reply reply = call("claimSteps", Map.of());
        // The error code is the method name and the message is the store's refusal; with no steps
        // tracked there is nothing to claim.
        assertEquals("claimSteps", reply.code);
        assertEquals("Every 500 tracked steps earns 5 coins. Keep moving!", reply.message);
    }
}
