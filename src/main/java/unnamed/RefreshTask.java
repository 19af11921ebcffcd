/*
 * Refreshes the service overlay, then reposts itself on the service handler, so one post starts a
 * loop repeating every 1000 ms; nothing here ever stops it.
 */
package unnamed;

import app.lorraren.lorraren.RepAccessibilityService;

/**
 * Checks the overlay again every second, so it comes back once a pass runs out.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final RepAccessibilityService service;

    public RefreshTask(int kind, RepAccessibilityService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        service.refreshOverlay();
        service.handler.postDelayed(this, 1000);
    }
}
