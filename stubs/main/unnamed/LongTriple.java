// Stand-in for a library value: three longs.
package unnamed;

public final class LongTriple {
    public final long first;
    public final long second;
    public final long third;

    public LongTriple(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
