package androidx.room;

/**
 * Stand-in for Room's invalidation tracker as the app's shrunk build had it, whose state the served one
 * keeps private: f whether it is initialised, h its tracker of observed tables (b each table's trigger
 * state, d whether the triggers need a sync).
 */
public class e_2 {
    public boolean f;
    public final b_2 h;

    public e_2(int tableCount) {
        h = new b_2(tableCount);
    }

    public static final class b_2 {
        public final boolean[] b;
        public boolean d;

        public b_2(int tableCount) {
            b = new boolean[tableCount];
        }
    }
}
