package com.google.android.gms.internal.ads;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.zzaz;

/** Stand-in for a Play services ads remote callback (the library cannot be had); only the called members. */
public interface p10 {
    void M4(ParcelFileDescriptor descriptor) throws RemoteException;

    void V2(zzaz failure) throws RemoteException;
}
