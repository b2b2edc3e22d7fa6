package com.covatic.serendipity.internal.cvcql.profile;

/** Part of the replacement for the bundled audience SDK: the three values of a profile condition. */
public enum ProfileTrilean {
    TRUE,
    FALSE,
    INDETERMINATE
}
