package com.covatic.serendipity.api.consumption;

import java.util.Date;

/** Part of the replacement for the bundled audience SDK: one consumption event the app reports. */
public final class Consumption {
    public enum Action { START, STOP }

    private final Action action;
    private final Date timestamp;

    public Consumption(Action action, Date timestamp) {
        this.action = action;
        this.timestamp = timestamp;
    }

    public Action getAction() {
        return action;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
