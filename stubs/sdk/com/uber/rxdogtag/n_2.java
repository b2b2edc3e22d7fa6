package com.uber.rxdogtag;

/**
 * Stand-in for RxDogTag's error reporting under the shrinker's names: b reports an error with the
 * place the observer subscribed, through RxDogTag itself.
 */
public final class n_2 {
    private n_2() {
    }

    public interface c_2 {
        void accept(Object object);
    }

    public static void b(Object configuration, Object subscribed, Throwable error, String callbackType) {
        RxDogTag.reportError((RxDogTag.Configuration) configuration, (Throwable) subscribed, error, callbackType);
    }
}
