package com.uber.rxdogtag;

import io.reactivex.Observer;

/**
 * Stand-in for RxDogTag's tagging observer as the shrinker left it (RxDogTag keeps it
 * package-private): c is the observer it delegates to.
 */
public class f_2 {
    public final Observer c;

    public f_2(Observer c) {
        this.c = c;
    }
}
