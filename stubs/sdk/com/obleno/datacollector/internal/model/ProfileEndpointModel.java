package com.obleno.datacollector.internal.model;

/** Part of the ad SDK's replacement: the body the data collector sends to its profile endpoint. */
public final class ProfileEndpointModel {
}
