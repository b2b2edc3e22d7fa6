package com.covatic.serendipity.internal.application.model;

/** Part of the replacement for the bundled audience SDK: a recorded change of one of the listener's states. */
public final class ContainerState {
    public final String id;
    public final String type;
    public final boolean value;
    public final String name;
    public final long timestamp;
    public final long offset;

    public ContainerState(String id, String type, boolean value, String name, long timestamp, long offset) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.name = name;
        this.timestamp = timestamp;
        this.offset = offset;
    }
}
