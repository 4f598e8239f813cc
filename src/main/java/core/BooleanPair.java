package core;

/**
 * Three values held together; callers read the fields directly.
 */
public class BooleanPair<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public BooleanPair(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
