/*
 * Immutable description of one challenge, looked up from ChallengeCatalog by id.
 */
package unnamed;

/**
 * One camera challenge: target reps to reach and the coins it pays. label is the history title.
 */
public final class ExerciseConfig {
    public final String id;
    public final String name;
    public final String label;
    public final int target;
    /**
     * coins is what a finished challenge pays: the squats test expects 15.
     */
    public final int coins;

    public ExerciseConfig(String id, String name, String label, int target, int coins) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.target = target;
        this.coins = coins;
    }
}
