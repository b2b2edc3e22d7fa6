package com.amazon.device.iap.model;

/** Stand-in for the Amazon store SDK's request id (no registry serves the SDK); there is no Amazon store here. */
public final class RequestId {
}
