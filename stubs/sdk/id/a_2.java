package id;

/** Stand-in for Play services' base client under the shrinker's name: D gives its service interface. */
public abstract class a_2 {
    public abstract Object D();
}
