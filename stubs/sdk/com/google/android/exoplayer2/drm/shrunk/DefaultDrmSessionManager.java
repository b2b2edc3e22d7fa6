package com.google.android.exoplayer2.drm.shrunk;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for ExoPlayer's DefaultDrmSessionManager as the app's shrunk build had it, whose members
 * the served one keeps private: p its prepare count, t the playback looper, n the pre-acquired
 * session references, e its session acquisition, d_2 a pre-acquired session reference (a its event
 * dispatcher, b its session, c whether it is released). No DRM scheme is set up here, so e gives no
 * session.
 */
public class DefaultDrmSessionManager {
    public int p;
    public Looper t;
    public final Set<d_2> n = new HashSet<>();

    /**
     * Always gives null here; ExoPlayer's own acquisition opens or reuses a DRM session for a
     * format that carries DRM init data.
     */
    public DrmSession e(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format,
            boolean shouldReleasePreacquiredSessionsBeforeRetrying) {
        return null;
    }

    public static final class d_2 {
        public final DefaultDrmSessionManager this$0;
        public final DrmSessionEventListener.EventDispatcher a;
        public DrmSession b;
        public boolean c;

        public d_2(DefaultDrmSessionManager manager, DrmSessionEventListener.EventDispatcher eventDispatcher) {
            this$0 = manager;
            a = eventDispatcher;
        }
    }
}
