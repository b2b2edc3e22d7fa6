package com.covatic.serendipity.internal.storage.model;

/** Part of the replacement for the bundled audience SDK: a peripheral the device was seen with. */
public final class ContainerPeripheral {
    private String name;

    public String getName() {
        return name;
    }
}
