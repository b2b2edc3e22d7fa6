package app.work;

/** Stand-in for a Play services internal (not to be had): work that runs when it is executed. */
public interface PendingTask {
    void execute();
}
