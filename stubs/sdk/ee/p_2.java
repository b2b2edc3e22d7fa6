package ee;

/**
 * Stand-in for a value of the measurement SDK's expression interpreter (not served), under the
 * shrinker's names: Q and R are true and false, f its text.
 */
public class p_2 {
    public static final p_2 Q = new p_2("true");
    public static final p_2 R = new p_2("false");

    public final String text;

    public p_2(String text) {
        this.text = text;
    }

    public String f() {
        return text;
    }
}
