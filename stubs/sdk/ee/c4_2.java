package ee;

/** Stand-in for the measurement SDK's interpreter scope: b evaluates an argument; a value is itself. */
public class c4_2 {
    public p_2 b(p_2 expression) {
        return expression;
    }
}
