package t7;

/** Stand-in for a Play services callback type under the shrinker's name; nothing is called through it. */
public interface g_2 {
}
