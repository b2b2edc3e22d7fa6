package gd;

/** Stand-in for a Play services callback type under the shrinker's name; nothing is called through it. */
public interface o_2 {
}
