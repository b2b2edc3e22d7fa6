package app.ads;

/** Stand-in for the core of a Google Mobile Ads view (play-services-ads cannot be had). */
public final class AdViewCore {
    public AdViewProxy proxy;
}
