/*
 * Carries out one of three button actions, chosen by kind when the listener is built; owner is
 * cast to the type that action needs only when the click arrives.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.lorraren.lorraren.MainActivity;

/**
 * Kind 0 opens MainActivity in a new task, kind 1 goes to the home screen, kind 2 finishes the
 * owning activity.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object owner;
    /**
     * Any kind other than 0 or 1 falls to the finish branch. If owner lacks the type its branch
     * casts to, the click throws ClassCastException.
     */
    public final int kind;

    public ActionClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Context context = (Context) owner;
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when owner is a Context that is
                // not an activity, such as a service.
                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case 1:
                ((AccessibilityService) owner).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                return;
            default:
                ((Activity) owner).finish();
        }
    }
}
