/*
 * Walks first, first plus step, and so on, stopping after the value that equals finalValue.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntSpanIterator implements Iterator<Integer> {
    public final int step;
    public final int finalValue;
    public boolean hasMore;
    public int nextValue;

    public IntSpanIterator(int first, int last, int step) {
        this.step = step;
        this.finalValue = last;
        // A positive step needs first at most last, any other step needs first at least last; (1,
        // 0, 1) starts with hasMore false.
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    // At finalValue hasMore is cleared instead of stepping past it.
    @Override
    public Integer next() {
        int value = nextValue;
        if (value == finalValue) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            // The walk ends only when a value equals finalValue, so last must be reachable from
            // first in whole steps: 0 to 6 by 2 gives 0, 2, 4, 6.
            nextValue += step;
        }
        return value;
    }
}
