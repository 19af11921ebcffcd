/*
 * Holds the fixed challenge table as an insertion-ordered map from id to ExerciseConfig.
 */
package unnamed;

import java.util.Map;

/**
 * The camera challenges by id. RepCounter measures "squats" and "jacks" by name; every other id
 * is counted as knee lifts.
 */
public final class ChallengeCatalog {
    /**
     * Squats ask for 10 reps and pay 15 coins; jacks and knee lifts ask for 20 and pay 10. The map
     * is raw, so callers cast values.
     */
    public static final Map CHALLENGES = MapUtil.mapOf(new KeyValue[]{
            new KeyValue("squats", new ExerciseConfig("squats", "Squats", "Squat challenge", 10, 15)),
            new KeyValue("jacks", new ExerciseConfig("jacks", "Jumping jacks", "Jumping jack challenge", 20, 10)),
            new KeyValue("knees", new ExerciseConfig("knees", "Knee lifts", "Knee lift challenge", 20, 10))});
}
