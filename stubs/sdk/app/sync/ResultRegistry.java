package app.sync;

/** Stand-in for the Play services type behind one of DataSync's merged roles; no members are called. */
public final class ResultRegistry {
}
