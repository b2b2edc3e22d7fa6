/*
 * Clears the host's last hierarchy state, so the next VisibleTask is sent even if its params are
 * unchanged.
 */
package app.tracking;

import hierarchy.HierarchyState;

public final class ResetTask extends QueuedTask {
    public ResetTask(QueuedTask.QueueHost host) {
        super(host);
    }

    @Override
    public final Object doInBackground(Object[] args) {
        ((HierarchyState) this.host).lastState = null;
        return null;
    }

}
