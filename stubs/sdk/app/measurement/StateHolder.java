package app.measurement;

/** Stand-in for a Play services measurement internal (not to be had): a state and its saved copy. */
public final class StateHolder {
    public Object current;
    public Object saved;
}
