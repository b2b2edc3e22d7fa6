package com.uber.rxdogtag;

/**
 * Stand-in for RxDogTag's tagging observer as the shrinker left it: a is the throwable that marks
 * where it subscribed, b its configuration.
 */
public class c_2 {
    public final Object a;
    public final Object b;

    public c_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
