package com.covatic.serendipity.api;

/** Part of the replacement for the bundled audience SDK: the result of one of its public calls. */
public interface SerendipityListener {
    void onSuccess();

    void onError(SerendipityError error, String message);
}
