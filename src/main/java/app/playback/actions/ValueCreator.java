package app.playback.actions;

/** The merged callback type that ResultParser also stands for; nothing is called through it. */
public interface ValueCreator {
}
