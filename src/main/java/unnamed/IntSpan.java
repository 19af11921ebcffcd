/*
 * An inclusive int progression usable in a for-each loop; each loop gets its own IntSpanIterator.
 */
package unnamed;

import java.util.Iterator;

/**
 * The ints from first to last, both included, by step.
 */
public final class IntSpan implements Iterable<Integer> {
    /**
     * first 1, last 0, step 1 yields nothing, because the iterator sees first above last with a
     * positive step.
     */
    public static final IntSpan EMPTY = new IntSpan(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntSpanIterator(first, last, step);
    }
}
