/*
 * Mutable counters and flags for one challenge. reset and resume clear the pose-tracking fields,
 * while reps and lastRepTime carry on across them.
 */
package unnamed;

/**
 * Rep counting state of one challenge, updated frame by frame by RepCounter.
 */
public final class RepCounterState {
    public final String exerciseId;
    public int reps;
    public String cue = "Step back until your full body is in frame.";
    /**
     * reset sets ready to false; ChallengeTest shows one low-presence frame leaving it false.
     */
    public boolean ready;
    public boolean atBottom;
    public int lastState;
    /**
     * reset clears stableCount and lastState together, so a new stable streak must build up from
     * zero.
     */
    public int stableCount;
    public int side;
    public int pendingSide;
    public long lastSeenTime;
    public long lastRepTime;

    public RepCounterState(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    // Counting starts over from a stable top position; reps already counted stay.
    public final void reset() {
        ready = false;
        atBottom = false;
        lastState = 0;
        stableCount = 0;
        side = 0;
        pendingSide = 0;
        cue = "Step back until your full body is in frame.";
    }

    // After a pause the pose seen before it no longer counts.
    public final void resume() {
        reset();
        lastSeenTime = 0;
    }
}
