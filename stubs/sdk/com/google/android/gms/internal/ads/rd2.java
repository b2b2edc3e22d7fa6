package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal type (the library cannot be had); no members are called. */
public final class rd2 {
}
