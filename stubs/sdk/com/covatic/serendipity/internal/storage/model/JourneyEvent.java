package com.covatic.serendipity.internal.storage.model;

/** Part of the replacement for the bundled audience SDK: an event met on a journey, from the journey event table. */
public final class JourneyEvent {
    private final String id;
    private final String type;
    private final String subtype;
    private final String name;
    private final String value;
    private final long timestamp;
    private final long offset;

    public JourneyEvent(String id, String type, String subtype, String name, String value, long timestamp, long offset) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.offset = offset;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }
}
