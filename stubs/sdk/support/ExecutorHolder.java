package support;

/** Stand-in for a Play services type merged into the SDK's classes; no members are called. */
public final class ExecutorHolder {
}
