package ee;

import java.util.ArrayList;

/** Stand-in for a function value of the measurement SDK's interpreter: a calls it. */
public abstract class j_2 extends p_2 {
    public j_2(String name) {
        super(name);
    }

    public abstract p_2 a(c4_2 scope, ArrayList<p_2> arguments);
}
