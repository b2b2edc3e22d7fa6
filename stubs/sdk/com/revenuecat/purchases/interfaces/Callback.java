package com.revenuecat.purchases.interfaces;

/**
 * Stand-in (billing): the purchases SDK's one-value callback, as the app's code calls it.
 */
public interface Callback<T> {
    void onReceived(T result);
}
