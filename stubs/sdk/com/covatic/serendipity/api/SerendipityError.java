package com.covatic.serendipity.api;

/** Part of the replacement for the bundled audience SDK: why a public call was refused. */
public enum SerendipityError {
    USER_DID_NOT_CONSENT,
    NOT_INITIALISED
}
