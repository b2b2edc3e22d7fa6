package com.google.android.gms.internal.ads;

/** The Cast controller's event and error listener type; the controller only stores it. */
public interface es0 {
}
