package ee;

/** Stand-in for a function call of the measurement SDK's interpreter: a is the function's name. */
public class t_2 {
    public final String a;

    public t_2(String a) {
        this.a = a;
    }
}
